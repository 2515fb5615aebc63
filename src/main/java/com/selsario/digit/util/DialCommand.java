/*
 * Opens the dialer with the number prefilled from a tel: uri; it does not place the call.
 */
package com.selsario.digit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the dialer with the number filled in. */
public class DialCommand {
    private final Context context;
    private final String number;

    public DialCommand(Context context, String number) {
        this.context = context;
        this.number = number;
    }

    public void execute() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a non-activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
