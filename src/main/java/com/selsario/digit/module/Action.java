package com.selsario.digit.module;

/**
 * 客户端的Broadcast Intent Actions
 * */
public class Action {

    /**
     * The prefix is joined with no separator, so BIND_SUCCESS becomes "selrenix" followed directly by
     * "bind_success".
     */
    private final static String APP_NAME = "selrenix";

    /**
     * 绑定手机成功返回的Action
     * */
    public static final String BIND_SUCCESS = APP_NAME + "bind_success";
}
