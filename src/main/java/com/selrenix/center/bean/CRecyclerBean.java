/*
 * Holds one row of the personal home page list: a row type that recycleType reports to the
 * recycler, and an optional CenterHomeBean.
 */
package com.selrenix.center.bean;

import com.evil.recycler.inface.IRecyclerData;

/**
 * @Description:个人主页bean, 用作展示个人主页的子项
 */
public class CRecyclerBean implements IRecyclerData {

    public static final int IS_LOGIN_USER_TYPE = 321;
    public static final int NO_LOGIN_TYPE = 431;

    private CenterHomeBean bean;
    private int type;

    public CRecyclerBean(int type) {
        this.type = type;
    }

    public CRecyclerBean() {

    }

    @Override
    public int recycleType() {
        return type;
    }

    public CenterHomeBean getBean() {
        return bean;
    }

    public void setBean(CenterHomeBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    /**
     * This fluent setter returns this, so a row can be built as new
     * CRecyclerBean().type(NO_LOGIN_TYPE). The no-arg constructor leaves type at 0 until then.
     */
    public CRecyclerBean type(int type) {
        this.type = type;
        return this;
    }
}
