/*
 * Hosts the local rich-text editor page and bridges it in both directions. Calls from the page
 * arrive through EditorJSInterface, registered as AndroidEditor with this view as its callback.
 * Focus, bold and publish events are posted to the UI thread and passed to the outer callback set
 * by setEditorCallback. Content changes are stored and forwarded only after a one-second quiet
 * period. Setup scripts for token, module type and content wait in a list until the page finishes,
 * while formatting commands run at once.
 */
package com.selrenix.network.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.lib.gson.GsonUtils;
import com.selrenix.network.SelrenixType;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public final class EditorWebView extends BaseX5WebView implements IEditorCallback, Runnable {
    private IEditorCallback iEditorCallback;
    private String editorCover;
    private String editorTitle;
    private String editorContent;
    private boolean isInitFinish = false;

    private boolean isSaveData = true;

    /**
     * Separate from the base class list of the same name; only this one is flushed, by the client
     * installed in initClient.
     */
    private List<String> jsList = new ArrayList<>();
    public static final String FORMAT_BOLD = "javascript:quill.ext.formatTextBold(true);";
    public static final String FORMAT_UNBOLD = "javascript:quill.ext.formatTextBold(false);";

    public static final String REMOVE_FOCUS = "javascript:quill.blur();";
    /**
     * Format strings: %d takes the module type number, %s the token text, and DATA_HTML a JSON
     * object literal.
     */
    public static final String SET_MODEL_TYPE = "javascript:sessionStorage.setItem('module_type','%d');";
    public static final String SET_TOKEN = "javascript:sessionStorage.setItem('authorization','%s');";
    public static final String DATA_HTML = "javascript:quill.ext.setContent(%s);";
    public static final String INSER_DIVIDER = "javascript:quill.ext.insertDivider();";
    public static final String CHOOSE_PICTURE = "javascript:quill.ext.insertImage();";
    public static final String INSERT_LINK = "javascript:quill.ext.setLink();";

    public EditorWebView(Context context) {
        super(context);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorWebView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    /**
     * Called from the base constructor through init(), before this class's field initializers run,
     * so it only installs the client and starts the load; the client reads jsList and isInitFinish
     * later, when the page finishes.
     */
    @Override
    protected void initClient() {
        addJavascriptInterface(new EditorJSInterface(this), "AndroidEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                // Queued setup scripts run in the order they were added, then the list is cleared.
                isInitFinish = true;
                if (jsList.size() > 0) {
                    for (String list : jsList) {
                        evaluateJavascript(list, null);
                    }
                }
                jsList.clear();
            }
        });
        setWebChromeClient(new BaseWebChromeClient());
        loadEditor();
    }

    public final void loadEditor() {
        loadUrl("file:///android_asset/editor/index.html");
    }

    @Override
    public final void callBoldChange(boolean isBold) {
        // post moves the call onto the view's UI thread, and the callback null check happens
        // there, when the call runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (iEditorCallback != null) {
                    iEditorCallback.callBoldChange(isBold);
                }
            }
        });
    }

    @Override
    public final void callOnFocusChange(boolean isBody) {
        post(new Runnable() {
            @Override
            public void run() {
                if (iEditorCallback != null) {
                    iEditorCallback.callOnFocusChange(isBody);
                }
            }
        });
    }

    @Override
    public final void callOnPublish(boolean canPublish) {
        post(new Runnable() {
            @Override
            public void run() {
                if (iEditorCallback != null) {
                    iEditorCallback.callOnPublish(canPublish);
                }
            }
        });
    }

    /**
     * Keeps the latest values and restarts a one-second timer; edits at 0, 400 and 900 ms are
     * forwarded once, at about 1900 ms, with the values from 900 ms. isSaveData stays false until
     * isSaveSuccess is called.
     */
    @Override
    public final void callOnEditorChange(String coverURL, String titleText, String bodyHTML) {
        editorCover = coverURL;
        editorTitle = titleText;
        editorContent = bodyHTML;
        isSaveData = false;
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public final void insertDivider() {
        evaluateJavascript(INSER_DIVIDER, null);
    }

    public final void showInsertLink() {
        evaluateJavascript(INSERT_LINK, null);
    }

    public final void choosePicture() {
        evaluateJavascript(CHOOSE_PICTURE, null);
    }

    public final void removeFocus() {
        evaluateJavascript(REMOVE_FOCUS, null);
    }

    /**
     * The token goes inside the quoted sessionStorage value; the script waits in jsList until the
     * page finishes.
     */
    public final void setToken(String token) {
        String url = String.format(SET_TOKEN, token);
        if (isInitFinish) {
            evaluateJavascript(url, null);
        } else {
            jsList.add(url);
        }
    }

    public final void setUploadUrl(SelrenixType uploadType) {
        String url = String.format(SET_MODEL_TYPE, uploadType.getType());
        if (isInitFinish) {
            evaluateJavascript(url, null);
        } else {
            jsList.add(url);
        }
    }

    /**
     * Serializes the three values as a JSON object keyed by the HtmlBean field names (coverURL,
     * titleText, bodyHTML) and passes it to quill.ext.setContent.
     */
    public final void setDataToHtml(String coverURL, String titleText, String bodyHTML) {
        String url = String.format(DATA_HTML, GsonUtils.toJson(new HtmlBean(coverURL, titleText, bodyHTML)));
        if (isInitFinish) {
            evaluateJavascript(url, null);
        } else {
            jsList.add(url);
        }
    }

    /**
     * Unlike the setup methods, this and the insert commands are not queued, so they take effect
     * only on a loaded page.
     */
    public final void setBold(boolean isBold) {
        if (isBold) {
            evaluateJavascript(FORMAT_BOLD, null);
        } else {
            evaluateJavascript(FORMAT_UNBOLD, null);
        }
    }


    /**
     * Forwards the current content at once without waiting for the timer; a delayed run already
     * scheduled is not removed, so it forwards again when it fires.
     */
    public final void performSave() {
        run();
    }

    /**
     * True only when cover, title and content are all null or empty, as they are before the first
     * change event.
     */
    public final boolean isEditorEmpty() {
        return TextUtils.isEmpty(editorCover) && TextUtils.isEmpty(editorTitle) && TextUtils.isEmpty(editorContent);
    }

    /**
     * Leaves isSaveData alone; the receiver reports a finished save through isSaveSuccess.
     */
    @Override
    public void run() {
        if (iEditorCallback != null && !isEditorEmpty()) {
            iEditorCallback.callOnEditorChange(editorCover, editorTitle, editorContent);
        }
    }

    public String getEditorContent() {
        return editorContent;
    }

    public String getEditorCover() {
        return editorCover;
    }

    public String getEditorTitle() {
        return editorTitle;
    }

    public boolean isSaveData() {
        return isSaveData;
    }

    public void isSaveSuccess() {
        this.isSaveData = true;
    }

    /**
     * Its field names become the JSON keys sent to the editor.
     */
    public static class HtmlBean {
        public String coverURL;
        public String titleText;
        public String bodyHTML;

        public HtmlBean(String coverURL, String titleText, String bodyHTML) {
            this.coverURL = coverURL;
            this.titleText = titleText;
            this.bodyHTML = bodyHTML;
        }
    }


    public final void setEditorCallback(IEditorCallback iEditorCallback) {
        this.iEditorCallback = iEditorCallback;
    }


}
