/*
 * Base for all list-row holders: it keeps the adapter that owns it in selfAdapter, a keyword
 * value, and empty hooks for binding and for window attach and detach that subclasses override.
 * The adapter-level onBindData here does nothing; typed binding comes from subclasses.
 */
package com.evil.recycler.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evil.recycler.adapter.RecyclerViewAdapter;

/**
 * Base holder of the adapters here: {@link #initView(View)} runs in the constructor, so the
 * views it finds are ready as soon as the holder exists.
 */
public abstract class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    /** The adapter showing this holder; set by the adapter when it creates or binds it. */
    public RecyclerViewAdapter selfAdapter;
    private CharSequence keyword;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
        // Runs before any subclass field initializers, so fields a subclass assigns in their
        // declarations still hold default values while initView runs.
        initView(itemView);
    }

    public abstract void initView(View rootView);

    /** Binds the item at adapter position {@code position}. */
    public void onBindData(RecyclerView.Adapter<?> adapter, int position) {
    }

    public RecyclerViewAdapter getAdapter() {
        return selfAdapter;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Returns null when no view in the row has this id; the result takes whatever view type the
     * caller assigns it to.
     */
    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    public CharSequence getKeyword() {
        return keyword;
    }

    public void setKeyword(CharSequence keyword) {
        this.keyword = keyword;
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }
}
