/*
 * Inflates the product detail header into the given parent at construction; because a root is
 * passed, inflate attaches the layout and returns the parent itself.
 */
package com.selrenix.remark.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrenix.remark.R;

public class ProductDetailHeader {
    private View rootView;

    public ProductDetailHeader(ViewGroup root) {
        rootView = LayoutInflater.from(root.getContext())
                .inflate(R.layout.header_product_detail, root);
    }

    public View getRootView() {
        return rootView;
    }
}
