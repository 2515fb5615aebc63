/*
 * Turns the page's JavaScript dialogs, file inputs and full-screen video requests into native UI.
 * Alerts become a native dialog. Prompts become either a link editor or a text-input dialog,
 * chosen by a JSON header in the prompt message. File choosers open the image picker and pass the
 * picked items back as URIs. Full-screen video is handed to FullScreenActivity through the
 * WebVideoManager singleton, and onHideCustomView later clears it.
 */
package com.selrenix.network.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.dialog.CommonAlertDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.dialog.IFindViewCallback;
import com.app.base.router.PictureChoose;
import com.app.base.utils.DismissUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.gson.GsonUtils;
import com.app.tool.Tools;
import com.app.tool.UriUtils;
import com.selrenix.network.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;

public class BaseWebChromeClient extends WebChromeClient {

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // The dialog is posted to the view's thread and the result is confirmed at once, so the
        // script's alert returns immediately instead of waiting for the user to close the dialog.
        view.post(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.builder(view.getContext())
                    .setTitle("提示")
                        .setMessage(message)
                        .setRightButton("确定")
                        .show();
            }
        });
        result.confirm();
        return true;
    }

    /**
     * Carries a link in both directions. It is parsed from the prompt's default value to prefill
     * the editor, and serialized to JSON as the confirmed prompt value.
     */
    public static class LinkBean {
        public LinkBean(String href, String text) {
            this.href = href;
            this.text = text;
        }

        public String href;
        public String text;
    }

    /**
     * Parsed from the prompt message. Type 2 selects the link editor, and any other value selects
     * the plain text dialog.
     */
    public static class JsPromptBean {
        public int type;
        public String placeholder;
        public String title;
        public int maxLength;
    }
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsPromptBean data = GsonUtils.get(message, JsPromptBean.class);
        // A message that does not parse as this JSON cancels the prompt, and the method reports it
        // as unhandled.
        if (data == null) {
            result.cancel();
            return false;
        }
        CommonDialog.Builder builder = CommonDialog.builder(view.getContext())
                .gravity(Gravity.CENTER).setOnCancelListener(dialog -> result.cancel());
        if (data.type == 2) {
            LinkBean data1 = GsonUtils.get(defaultValue, LinkBean.class);
            builder.setContentView(R.layout.dialog_inser_link)
                    .percentWidth(0.9f)
                    .findViewById(dialog -> {
                        //超链接地址
                        EditText mEtLink = dialog.findViewById(R.id.et_link);
                        //链接文字
                        EditText mEtContent = dialog.findViewById(R.id.et_content);
                        // A missing or malformed default value leaves both fields empty.
                        if (data1 != null) {
                            mEtLink.setText(Tools.Strings.noNull(data1.href));
                            mEtContent.setText(Tools.Strings.noNull(data1.text));
                        }
                        TextView mTvCancel = dialog.findViewById(R.id.tv_cancel);
                        TextView mTvSure = dialog.findViewById(R.id.tv_sure);
                        mTvSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String link = mEtLink.getText().toString().trim();
                                // Both fields are required. An empty one shows a toast and keeps
                                // the dialog open without settling the result.
                                if (TextUtils.isEmpty(link)) {
                                    ToastUtils.showShort("请输入链接");
                                    return;
                                }
                                String linkText = mEtContent.getText().toString().trim();
                                if (TextUtils.isEmpty(linkText)) {
                                    ToastUtils.showShort("请输入链接文字");
                                    return;
                                }
                                // The script receives the pair as one JSON object with href and
                                // text keys.
                                String text = GsonUtils.toJson(new LinkBean(link, linkText));
                                result.confirm(text);
                                DismissUtils.dismiss(dialog);
                            }
                        });
                        mTvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DismissUtils.dismiss(dialog);
                                result.cancel();
                            }
                        });
                    });
        } else {
            builder.setContentView(R.layout.dialog_add_image_desc)
                    .findViewById(new IFindViewCallback() {
                        @Override
                        public void findView(Dialog dialog) {
                            EditText etInput = dialog.findViewById(R.id.et_input);
                            dialog.findViewById(R.id.tv_cancel)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Tools.Keyboard.hideSoftInput(etInput.getContext(), etInput);
                                            DismissUtils.dismiss(dialog);
                                            result.cancel();
                                        }
                                    });
                            dialog.findViewById(R.id.tv_sure)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Tools.Keyboard.hideSoftInput(etInput.getContext(), etInput);
                                            // Unlike the link editor, this dialog confirms the
                                            // text untrimmed, and the text may be empty.
                                            result.confirm(etInput.getText().toString());
                                            DismissUtils.dismiss(dialog);
                                        }
                                    });
                            // Prefills the input with the prompt's default value, then moves the
                            // cursor after it.
                            etInput.setText(defaultValue);
                            Tools.Views.selectionEnd(etInput);
                        }
                    })
                    .percentWidth(0.73f);
        }
        builder.create().show();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback,
                                     FileChooserParams fileChooserParams) {
        Context context = webView.getContext();
        OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Every path settles the callback, including an empty result and onCancel, so the
                // page's file input is always answered; null means nothing was chosen.
                if (Tools.Empty.isEmpty(result)) {
                    valueCallback.onReceiveValue(null);
                } else {
                    Uri[] uriSet = new Uri[result.size()];
                    for (int index=0; index < result.size(); ++index) {
                        LocalMedia localMedia = result.get(index);
                        // A path that is already a content URI is parsed as it is; a plain file
                        // path is wrapped as a file URI.
                        if (UriUtils.isUriContent(localMedia.getPath())) {
                            uriSet[index] = Uri.parse(localMedia.getPath());
                        } else {
                            uriSet[index] = Uri.fromFile(new File(localMedia.getPath()));
                        }
                    }
                    valueCallback.onReceiveValue(uriSet);
                }
            }

            @Override
            public void onCancel() {
                valueCallback.onReceiveValue(null);
            }
        };
        // mode 0 opens a single file
        if (fileChooserParams.getMode() == 0) {
            PictureChoose.singleChoosePicture(context, listener);
        } else {
            // Multiple mode caps the selection at 9 items.
            PictureChoose.multipleChoosePicture(context, 9, listener);
        }
        return true;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Both the earlier and the current callback are told the view is hidden and are then
        // cleared, so each fires once and a repeated hide does nothing.
        if (WebVideoManager.getManager().getOldCallback() != null) {
            WebVideoManager.getManager().getOldCallback().onCustomViewHidden();
            WebVideoManager.getManager().setOldCallback(null);
        }
        if (WebVideoManager.getManager().getCallback() != null) {
            WebVideoManager.getManager().getCallback().onCustomViewHidden();
            WebVideoManager.getManager().setCallback(null);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // The video view and its callback are stored in the WebVideoManager singleton before
        // FullScreenActivity starts. Nothing is passed through the Intent.
        WebVideoManager.getManager().setVideoView(view);
        WebVideoManager.getManager().setOldCallback(customViewCallback);
        Intent intent = new Intent(view.getContext(), FullScreenActivity.class);
        view.getContext().startActivity(intent);
    }
}
