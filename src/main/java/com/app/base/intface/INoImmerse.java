package com.app.base.intface;

/**
 * 不使用沉浸式
 */
public interface INoImmerse {

}
