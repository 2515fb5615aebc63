/*
 * Holds an account's binding state: email and phone as strings, qq, weibo and weixin as plain
 * booleans, and apple as a nested bean.
 */
package com.selrenix.common.bean;

public class BindStateBean {
    private AppleBean apple;
    private String email;
    private String phone;
    private boolean qq;
    private boolean weibo;
    private boolean weixin;

    /**
     * Null-safe: a missing apple bean reads as not bound; otherwise its getStatus() decides.
     */
    public boolean isApple() {
        return apple != null && apple.getStatus();
    }

    public AppleBean getApple() {
        return apple;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getQq() {
        return qq;
    }

    public boolean getWeibo() {
        return weibo;
    }

    public boolean getWeixin() {
        return weixin;
    }

    public void setApple(AppleBean apple) {
        this.apple = apple;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(boolean qq) {
        this.qq = qq;
    }

    public void setWeibo(boolean weibo) {
        this.weibo = weibo;
    }

    public void setWeixin(boolean weixin) {
        this.weixin = weixin;
    }
}
