package com.selrenix.message.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The menu a long press on a chat message opens: one entry, "复制", which runs the copy listener
 * and closes the dialog.
 */
public class ChatOnLongClickDialog extends Dialog {

    public interface OnCopyListener {
        void onCopy();
    }

    private OnCopyListener onCopyListener;

    public ChatOnLongClickDialog(Context context) {
        super(context);
        TextView copy = new TextView(context);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        copy.setPadding(pad * 2, pad, pad * 2, pad);
        copy.setGravity(Gravity.CENTER);
        copy.setText("复制");
        copy.setOnClickListener(v -> {
            if (onCopyListener != null) onCopyListener.onCopy();
            dismiss();
        });
        setContentView(copy);
    }

    public ChatOnLongClickDialog setOnCopyListener(OnCopyListener listener) {
        this.onCopyListener = listener;
        return this;
    }
}
