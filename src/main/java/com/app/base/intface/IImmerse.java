package com.app.base.intface;

/**
 * 沉浸式
 */
public interface IImmerse {

}
