/*
 * Shares files or text through Android's ACTION_SEND, either via the system chooser or aimed
 * straight at fixed activities inside the WX and QQ apps. An instance collects a URI, MIME type,
 * text, subject and chooser title through chained setters, and the share methods then build an
 * Intent from them. With a URI set, the content goes as a stream of that type; without one, it
 * goes as text/plain. getFileUri turns a file into a URI another app can open, and shareWXTimeLine
 * sends several images at once.
 */
package com.app.base.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSystem {

    public static final String IMAGE = "image/*";
    public static final String VIDEO = "video/*";
    public static final String AUDIO = "audio/*";
    public static final String TEXT = "text/plain";
    public static final String FILE = "*/*";

    public static Uri getFileUri(Context context, String authority, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, authority, file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Same as above, with the authority taken as the package name plus ".fileprovider".
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static ShareSystem shareImage(Uri uri) {
        return new ShareSystem().uri(uri).shareType(IMAGE);
    }

    public static ShareSystem shareImage(Context context, String authority, String path) {
        Uri uri = getFileUri(context, authority, new File(path));
        return new ShareSystem().uri(uri).shareType(IMAGE);
    }

    public static ShareSystem shareText(String text) {
        return new ShareSystem().text(text).shareType(TEXT);
    }


    /**
     * Names the exact component, so no chooser appears, and startActivity throws
     * ActivityNotFoundException if that component is absent.
     */
    private static Intent intent(ComponentName name) {
        Intent intent = new Intent();
        intent.setComponent(name);
        intent.setAction(Intent.ACTION_SEND);
        return intent;
    }

    private static Intent shareWXIntent() {
        return intent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    private static Intent shareWXTLIntent() {
        return intent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
    }

    private static Intent shareQQIntent() {
        return intent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    public static void shareWXTimeLine(Context context, String authority, List<File> files) {
        Intent intent = shareWXTLIntent();
        // Replaces the ACTION_SEND set by intent() because several streams go into EXTRA_STREAM as
        // a list.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(IMAGE);
        ArrayList<Uri> uris = new ArrayList<>();
        // Every file goes through the same authority; an empty list still starts the activity with
        // no images.
        for (File file : files) {
            Uri uri = getFileUri(context, authority, file);
            uris.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("Kdescription", "WXTimeLine");
        // Started without FLAG_ACTIVITY_NEW_TASK, unlike the instance share methods, so it runs in
        // the caller's task and needs an Activity context.
        context.startActivity(intent);
    }

    private static final String PACKAGE_MOBILE_QQ = "com.tencent.mobileqq";

    private Uri fileUri;

    private String title;

    private String shareType;

    private String text;

    private String subject;

    public ShareSystem shareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareSystem subject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareSystem text(String text) {
        this.text = text;
        return this;
    }

    public ShareSystem title(String title) {
        this.title = title;
        return this;
    }

    public ShareSystem uri(Uri uri) {
        this.fileUri = uri;
        return this;
    }

    public void shareSystem(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (fileUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType(shareType == null ? FILE : shareType);
        } else {
            intent.setType(TEXT);
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Also filled under "sms_body", the extra SMS apps read for the message text.
            intent.putExtra("sms_body", text);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public void shareWXSession(Context context) {
        Intent WXIntent = shareWXIntent();
        WXIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fileUri != null) {
            WXIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            WXIntent.setType(shareType == null ? FILE : shareType);
            // A file share still wraps the WX component in createChooser, while the text branch
            // starts it directly; there, an unset subject or text is put as a null extra, and
            // title is also put under "Kdescription".
            context.startActivity(Intent.createChooser(WXIntent, title));
        } else {
            WXIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            WXIntent.putExtra(Intent.EXTRA_TEXT, text);
            WXIntent.putExtra("Kdescription", title);
            WXIntent.setType(TEXT);
            context.startActivity(WXIntent);
        }
    }

    public void shareQQ(Context context) {
        Intent QQIntent = shareQQIntent();
        QQIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fileUri != null) {
            QQIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            QQIntent.setType(shareType == null ? FILE : shareType);
            // Same split as shareWXSession, aimed at QQ's JumpActivity and without the
            // "Kdescription" extra.
            context.startActivity(Intent.createChooser(QQIntent, title));
        } else {
            QQIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            QQIntent.putExtra(Intent.EXTRA_TEXT, text);
            QQIntent.setType(TEXT);
            context.startActivity(QQIntent);
        }
    }

}
