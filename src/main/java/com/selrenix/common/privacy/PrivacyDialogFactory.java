/*
 * Builds and shows the consent dialog. DGApi.IS_GOOGLE chooses the message text. Bracketed
 * document titles in that text become clickable spans that open their URLs. The two buttons report
 * the choice through ResultCallback and then dismiss the dialog, which cannot be cancelled, so one
 * of them must be pressed.
 */
package com.selrenix.common.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.base.Api;
import com.app.base.DGApi;
import com.app.base.dialog.AlertDialogBuilder;
import com.app.base.utils.DismissUtils;
import com.app.lib.impl.LinkTouchMovementMethodImpl;
import com.selrenix.common.R;
import com.skin.libs.SkinManager;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialogFactory {

    /**
     * 显示隐私协议框
     */
    public static void showPolicyDialog(Context context, ResultCallback resultCallback) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getMessage());
        // All three spans use type 0, so their clicks open the URL with an external VIEW intent,
        // not WebActivity.
        checkSpan(builder, "[软件许可及服务协议]", Api.AGREEMENT_LICENSE_URL, 0);
        checkSpan(builder, "[隐私政策]", Api.PRIVACY_POLICY_URL, 0);
        // The IS_GOOGLE text does not contain this title, so indexOf returns -1 and no span is
        // added.
        checkSpan(builder, "[第三方 SDK 清单]", "https://m.app.example/privacy-sdk", 0);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle("用户协议与隐私政策【更新】");
        dialogBuilder.setMessage(builder);
        // Not cancelable, so the dialog waits for one of the two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("同意", (dialog, which) -> {
            resultCallback.agree();
            DismissUtils.dismiss(dialog);
        });
        dialogBuilder.setNegativeButton("不同意", (dialog, which) -> {
            resultCallback.unAgree();
            DismissUtils.dismiss(dialog);
        });

        // The non-Google branch passes two size factors to show. The message TextView is then
        // looked up by the standard android message id on the shown dialog.
        TextView tvContent = (TextView) (DGApi.IS_GOOGLE ? dialogBuilder.show() : dialogBuilder.show(1f,0.8f))
                .findViewById(android.R.id.message);
        // Without this movement method the spans would be drawn but would not respond to taps.
        tvContent.setMovementMethod(new LinkTouchMovementMethodImpl());
    }

    private static String getMessage() {
        // Both texts share the same opening and points one to four. Only this one has point five,
        // with the SDK list title, so the third span exists only for this text.
        final String msgPrefix = "\u3000\u3000请您务必审慎阅读、充分理解 [软件许可及服务协议] 和 [隐私政策] 各项条款，包括但不限于:\n"
                + "\u3000\u30001.在浏览、评价、发布内容时，我们可能会收集并使用您的设备信息、日志信息、已安装包名列表、MAC地址、WI-FI BSSID、网络信息\n"
                + "\u3000\u30002.如果您使用发布图片、修改头像、上传视频、下载等功能，我们可能会申请打开摄像头、麦克风、访问相册、读写手机存储的权限\n"
                + "\u3000\u30003.我们可能会申请位置信息、获取网络状态用于通知推送、聊天通信、广告投放的功能\n"
                + "\u3000\u30004.存储空间、摄像头、相册、位置信息等敏感权限均不会默认或强制开启收集信息\n"
                + "\u3000\u30005.为了向您提供内容分享、第三方登录、聊天通信、通知提醒、崩溃日志收集、统计分析、广告投放等服务，我们在数字尾巴安卓版 App 中采用了第三方提供的软件开发工具包，相关隐私说明请查看 [第三方 SDK 清单]\n"
                + "\u3000\u3000您可以通过系统设置内关于数字尾巴的应用权限设置，逐项查看个人隐私信息的访问权限开启状态，并可以决定开启或关闭这些权限。\n"
                + "\u3000\u3000如您同意，请点击同意开始接受我们的服务。";

        final String msgPrefixGoogle = "\u3000\u3000请您务必审慎阅读、充分理解 [软件许可及服务协议] 和 [隐私政策] 各项条款，包括但不限于:\n"
            + "\u3000\u30001.在浏览、评价、发布内容时，我们可能会收集并使用您的设备信息、日志信息、已安装包名列表、MAC地址、WI-FI BSSID、网络信息\n"
            + "\u3000\u30002.如果您使用发布图片、修改头像、上传视频、下载等功能，我们可能会申请打开摄像头、麦克风、访问相册、读写手机存储的权限\n"
            + "\u3000\u30003.我们可能会申请位置信息、获取网络状态用于通知推送、聊天通信、广告投放的功能\n"
            + "\u3000\u30004.存储空间、摄像头、相册、位置信息等敏感权限均不会默认或强制开启收集信息\n"
            + "\u3000\u3000您可以通过系统设置内关于数字尾巴的应用权限设置，逐项查看个人隐私信息的访问权限开启状态，并可以决定开启或关闭这些权限。\n"
            + "\u3000\u3000如您同意，请点击同意开始接受我们的服务。";

        return DGApi.IS_GOOGLE ? msgPrefixGoogle : msgPrefix;
    }

    private static void checkSpan(Spannable spannable, String value, String url, int type) {
        // indexOf finds only the first occurrence, and a title missing from the text is skipped
        // silently. The span includes the brackets: the privacy title is 6 characters, so it
        // covers start to start plus 6.
        int start = spannable.toString().indexOf(value);
        if (start >= 0) {
            int end = start + value.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            spannable.setSpan(new UserClickableSpan(url, type), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A link span that keeps its URL and how to open it. Type 1 opens WebActivity with the URL as
     * the url extra; any other type sends a VIEW intent for the URL.
     */
    static class UserClickableSpan extends ClickableSpan {
        private String url;
        private int type;

        public UserClickableSpan(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Intent intent;
            if (type == 1) {
                intent = new Intent(widget.getContext(), WebActivity.class);
                intent.putExtra("url", url);
            } else {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // NEW_TASK is needed on this path so the activity can be started even from a
                // context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
            }
            widget.getContext().startActivity(intent);
        }

        /**
         * Sets only the colour and does not call super, so the default ClickableSpan link colour
         * and underline are not applied.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 自定义 SPAN 字体颜色
            ds.setColor(SkinManager.getInstance().getColor(R.color.color007AFF));
        }
    }

    /**
     * 隐私政策弹窗的回调
     */
    public interface ResultCallback {
        /**
         * 点击了同意按钮时的回调
         */
        void agree();

        /**
         * 点击了不同意按钮时的回调
         */
        void unAgree();
    }
}
