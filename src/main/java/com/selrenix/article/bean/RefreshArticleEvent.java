package com.selrenix.article.bean;

/**
 * 刷新文章详情
 */

public class RefreshArticleEvent {
}
