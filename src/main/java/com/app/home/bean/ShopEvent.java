package com.app.home.bean;

/**
 * 商店界面事件
 */

public class ShopEvent {
}
