/*
 * Receives editor events; EditorWebView implements it and relays each call to another instance.
 */
package com.selrenix.network.web;

public interface IEditorCallback {
    void callBoldChange(boolean isBold);

    void callOnFocusChange(boolean isBody);

    void callOnPublish(boolean canPublish);

    void callOnEditorChange(String coverURL, String titleText, String bodyHTML);
}
