/*
 * Builds an ACTION_SEND intent of type text/plain with the recipient array, subject and body as
 * extras, then shows a chooser so the user picks the mail app.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;

/** Opens a mail app with a plain-text mail to the given addresses. */
public class SendEmailCommandPlainText {
    private final Context context;
    private final String subject;
    private final String body;
    private final String[] to;

    public SendEmailCommandPlainText(Context context, String subject, String body, String[] to) {
        this.context = context;
        this.subject = subject;
        this.body = body;
        this.to = to;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // NEW_TASK is set on the chooser intent, the one actually started, so a non-activity
        // context can use this.
        context.startActivity(Intent.createChooser(intent, "发送邮件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
