/*
 * Shows a cancelable dialog with one text field and two buttons, and passes the trimmed input to a
 * listener that decides whether the dialog closes. onCreateDialog inflates the layout, keeps the
 * three views in fields and wires both clicks. The listener is read when confirm is clicked, so it
 * can be set any time before that. Cancel always dismisses.
 */
package com.selrenix.remark.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.selrenix.remark.R;

public class AddExperienceDialog extends AppCompatDialogFragment {
    private TextView mTvCancel;
    private TextView mTvSure;
    private EditText mEtInput;
    private OnAddResultListener mOnAddResultListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built here instead of in onCreateView, which only defers to the default.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View inflate = View.inflate(getContext(), R.layout.fragment_dialog_add_experience, null);
        mEtInput = inflate.findViewById(R.id.et_input);
        mTvSure = inflate.findViewById(R.id.tv_sure);
        mTvCancel = inflate.findViewById(R.id.tv_cancel);
        builder.setView(inflate);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm just dismisses; with one, a false result keeps the
                // dialog open so the input can be corrected.
                if (mOnAddResultListener != null) {
                    // Surrounding whitespace is removed first, so input made only of spaces
                    // reaches the listener as an empty string.
                    String input = mEtInput.getText().toString().trim();
                    boolean result = mOnAddResultListener.onResult(input);
                    if (!result) {
                        return;
                    }
                }
                dismiss();
            }
        });
        return alertDialog;
    }

    public void setOnAddResultListener(OnAddResultListener onAddResultListener) {
        mOnAddResultListener = onAddResultListener;
    }

    /**
     * Return true to let the dialog close, false to keep it open.
     */
    public interface OnAddResultListener {
        boolean onResult(String content);
    }
}
