/*
 * A bindable row that keeps a check flag. The final onBindData passes the stored flag to the
 * two-argument variant.
 */
package com.selrenix.common.holder;

import android.view.View;

import com.evil.recycler.holder.RecyclerViewHolder;

public abstract class SelectCheckHolder<T> extends RecyclerViewHolder<T>{

    protected boolean isCheck = false;

    public SelectCheckHolder(View view) {
        super(view);
    }

    @Override
    public final void onBindData(T info) {
        onBindData(info, isCheck);
    }

    public abstract void onBindData(T info, boolean isCheck);

    /**
     * This does not rebind. Call it before binding so the next onBindData sees the new value.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
