/*
 * Holds a single boolean flag with a getter and setter; it reads false until something sets it.
 */
package com.selrenix.common.bean;

/**
 * Apple account binding state inside BindStateBean.
 */
public class AppleBean {
    protected boolean status;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
