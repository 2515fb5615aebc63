/*
 * Contract for a publish screen: the presenter reads its activity, text inputs and image adapter,
 * and pushes price, classic, address, related-product data and the publish-clickable signal back.
 */
package com.selrenix.idle.mvp.v;

import android.app.Activity;
import android.widget.EditText;

import com.selrenix.common.addimage.AddImageAdapter;

public interface IPublishIdleView {
    Activity getActivity();
    void onSetPrice(String price);
    void onSetClassic(String classic);
    void onSetAddress(String address);
    AddImageAdapter imageAdapter();
    EditText contentEdit();
    EditText urlEdit();
    void relevanceProduct(String productData);
    void onPublishClickable();
}
