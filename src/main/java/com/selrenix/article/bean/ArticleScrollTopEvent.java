/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.selrenix.article.bean;

public class ArticleScrollTopEvent {

}
