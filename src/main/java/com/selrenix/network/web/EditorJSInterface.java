/*
 * Bridge object for the editor page: each annotated method hands its arguments to the
 * IEditorCallback given at construction.
 */
package com.selrenix.network.web;

import android.webkit.JavascriptInterface;

public final class EditorJSInterface {

    private final IEditorCallback iEditorCallback;

    public EditorJSInterface(IEditorCallback iEditorCallback) {
        this.iEditorCallback = iEditorCallback;
    }

    @JavascriptInterface
    public void postMessage(String json) {
    }

    @JavascriptInterface
    public void callBoldChange(boolean isBold) {
        iEditorCallback.callBoldChange(isBold);
    }

    @JavascriptInterface
    public void callOnFocusChange(String tagName) {
        // Only the tag name body maps to true; any other name, or null, maps to false.
        iEditorCallback.callOnFocusChange("body".equals(tagName));
    }

    @JavascriptInterface
    public void callOnPublish(boolean canPublish) {
        iEditorCallback.callOnPublish(canPublish);
    }

    @JavascriptInterface
    public void callOnEditorChange(String coverURL, String titleText, String bodyHTML) {
        iEditorCallback.callOnEditorChange(coverURL, titleText, bodyHTML);
    }

}
