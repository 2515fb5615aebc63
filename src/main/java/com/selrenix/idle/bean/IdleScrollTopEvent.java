package com.selrenix.idle.bean;

//闲置回到顶部
public class IdleScrollTopEvent {
}
