/*
 * Lets adapters set a holder's package-private data field directly, without binding it through a
 * position.
 */
package com.evil.recycler.holder;

/**
 * Sets the item a holder shows when an adapter binds it itself.
 */
public final class ViewHolderHepler {

    private ViewHolderHepler() {
    }

    public static <T> void setData(RecyclerViewHolder<T> holder, T data) {
        holder.data = data;
    }
}
