/*
 * Shows an image captcha loaded from captchaUrl, with a text field and a submit button. The
 * chained setters must be called before the dialog is shown, since onViewCreated reads title and
 * starts loading the image. Tapping the image reloads it and replaces any load still running.
 * Submitting a non-empty entry without spaces passes it, with the stored code, to the Callback and
 * closes the dialog.
 */
package com.selsario.digit.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.R;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.web.ApiCaller;

/**
 * <p>功能描述：图形验证码对话框</p>
 */
public class VerifyCaptchaDialog extends DialogFragment implements View.OnClickListener {

    String title;
    /**
     * Handed back unchanged with the entry in Callback.onCaptchaSubmit.
     */
    int code;
    /**
     * Read by each load when it runs, so a later change takes effect on the next refresh.
     */
    String captchaUrl = "";
    EditText etCaptcha;
    TextView tvTitle;
    ImageView ivCaptcha; // 点击刷新验证码
    Button btnSubmit; // 点击提交图形验证码
    LinearLayout llCaptcha;
    GetCaptchaTask getCaptchaTask;
    Callback callback;

    public static VerifyCaptchaDialog newInstance() {
        Bundle args = new Bundle();
        VerifyCaptchaDialog fragment = new VerifyCaptchaDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public VerifyCaptchaDialog setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }

    public VerifyCaptchaDialog setCode(int code) {
        this.code = code;
        return this;
    }

    public VerifyCaptchaDialog setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
        return this;
    }

    public VerifyCaptchaDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The feature has to be requested before the layout is attached, since
        // Window.requestFeature is rejected once content exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.verify_captcha, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        etCaptcha = (EditText) view.findViewById(R.id.et_captcha);
        ivCaptcha = (ImageView) view.findViewById(R.id.iv_captcha);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        llCaptcha = (LinearLayout) view.findViewById(R.id.ll_captcha);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        btnSubmit.setOnClickListener(this);
        ivCaptcha.setOnClickListener(this);
        // dialog显示出来以后，弹出软键盘
        tvTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showSoftInput();
            }
        }, 25);
        // The first image load starts once the views exist, so onPostExecute can find ivCaptcha.
        refreshCaptcha();
    }

    @Override
    public void onDestroyView() {
        AndroidUtils.hideSoftInput(getActivity());
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a pending load
        // cannot touch the image after the view is gone.
        cancelGetCaptcha();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        switch (id) {
            case R.id.iv_captcha: {
                refreshCaptcha();
                break;
            }
            case R.id.btn_submit: {
                String captcha = etCaptcha.getText().toString();

                if (TextUtils.isEmpty(captcha)) {
                    // An empty entry shows the field's hint as the message. A single space is not
                    // empty and is caught by the next check instead.
                    Toast.makeText(getContext(), etCaptcha.getHint(), Toast.LENGTH_SHORT).show();
                } else if (captcha.contains(" ")) {
                    Toast.makeText(getContext(), "不能包含空格", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a callback the entry is dropped, but the dialog still closes.
                    if (callback != null) {
                        callback.onCaptchaSubmit(captcha, code);
                    }
                    dismiss();
                }
                break;
            }
        }
    }

    private void refreshCaptcha() {
        // The previous task is cancelled first, so a slow earlier load cannot overwrite a newer
        // image.
        cancelGetCaptcha();
        getCaptchaTask = new GetCaptchaTask();
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        getCaptchaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelGetCaptcha() {
        if (getCaptchaTask != null) {
            getCaptchaTask.cancel(true);
            getCaptchaTask = null;
        }
    }

    private class GetCaptchaTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ApiCaller.getPicture(captchaUrl);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // A null bitmap from a failed load leaves the current image in place, and tapping the
            // image retries.
            if (bitmap != null && ivCaptcha != null) {
                ivCaptcha.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Receives the typed captcha and the value given to setCode.
     */
    public interface Callback {
        void onCaptchaSubmit(String captcha, int code);
    }

}
