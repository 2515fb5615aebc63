/*
 * A multi-step registration screen built as a LinearLayout that is placed inside a host Activity,
 * with the int field part (1 to 5) marking the current step. next() and back() branch on part, and
 * changePart swaps which of four panels is visible. Step 1 checks the email or phone, asks the
 * server whether it is free, passes a GT or captcha check, sends a code and starts a resend
 * countdown. Step 2 checks that code, step 3 checks the name and passwords and registers, and step
 * 4 uploads an avatar. Replies reach the main thread through RxJava subscriptions held in
 * subscriptions, or through AsyncTask onPostExecute.
 */
package com.selsario.digit.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CropImageActivity;
import com.selsario.digit.activity.MyPersonDataActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.define.Define;
import com.selsario.digit.fragment.VerifyCaptchaDialog;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.XSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The view is its own editor-action, click, focus and GT listener, so each callback below tells
 * its sources apart by view id or by the current step rather than by having separate listener
 * objects.
 */
public class RegisterView1 extends LinearLayout implements TextView.OnEditorActionListener, View.OnClickListener, View.OnFocusChangeListener, GT.Callback {

    /**
     * Cast to Activity for finish, setResult and startActivityForResult, and to AppCompatActivity
     * in showCaptcha, so the context passed in must be an AppCompatActivity for every path to
     * work.
     */
    Context context;
    Toolbar tb_register;
    /**
     * Holds one of the CursorTextWatcher constants for the field most recently edited or left; -1
     * means none yet, and checkInput does nothing for values it has no case for.
     */
    int changeCursor = -1;
    /**
     * Current step: 1 account, 2 code, 3 name and password, 4 avatar, 5 success; next(), back()
     * and changePart read and write it.
     */
    int part = 1;
    /**
     * Set only by the two name-check tasks, which reset it to false before looking at the reply,
     * so a later failed check clears an earlier success; next() at step 3 skips the second name
     * check while it is true.
     */
    boolean isUsernameRight = false;
    @Deprecated
    boolean isMailRight = false;
    GetDataTaskRegister register;
    /**
     * Kept so that onActivityResult for request code 202 can read the path this command wrote the
     * photo to.
     */
    CameraCommand cameraCommand;
    ImageView ivBackground;
    ImageView ivSlogan;
    TextView tvEmailPhoneError;
    TextView tv_username_error;
    TextView tv_password_error;
    TextView tv_password2_error;
    TextView tv_email_error;
    TextView tvEmailPhoneSep;
    TextView tv_username_sep;
    TextView tv_password_sep;
    TextView tv_password2_sep;
    TextView tv_email_sep;
    TextView tvCodeSep;
    TextView tvCodeError;
    RelativeLayout rlRegister;
    LinearLayout ll_part1;
    LinearLayout ll_part2;
    LinearLayout ll_part3;
    LinearLayout ll_part4;
    Button btn_start;
    Button btn_gotoinfo;
    Button btn_next;
    ImageButton ib_chosepic;
    CircleImageView iv_userpic;
    TextView tv_userpic;
    TextView tvResendVerifyCode;
    TextView tvHelp;
    EditText etEmailOrPhone;
    EditText etVerifyCode;
    EditText et_username;
    EditText et_password;
    EditText et_password2;
    /**
     * Replaced by each new GT start; onDestroy terminates only the most recent one.
     */
    private GT gt;
    /**
     * Every RxJava request is added here so clearing it in onDestroy unsubscribes pending calls
     * and stops their callbacks from touching the views of a closed screen.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Only the presence of the "bind" extra matters, not its value; when set, a successful
     * registration returns result code 101 and finishes instead of moving to step 4.
     */
    public RegisterView1(Context context, Intent intent) {
        super(context);
        this.context = context;

        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("bind")) {
                    bind = true;
                }
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent and then added with explicit MATCH_PARENT params, because
        // inflating without a root drops the layout params of the XML root.
        View layout = layoutInflater.inflate(R.layout.register_1, null);
        this
                .addView(layout, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after addView, since initButtons looks up children with findViewById and those
        // views exist only once the layout is attached.
        initialize();
    }

    private void initialize() {
        // Loads the server's field names and captcha path in the background; until it replies,
        // fielStrings and captchaUrl stay null, and a register attempt then sends nothing and
        // reports failure.
        new GetDataTaskRegisterConfig().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initButtons();
        // The dialog is not cancelable, so every path that shows it has to reach a dismissDialog
        // or dialog.dismiss call, or the screen stays blocked.
        initProgressDialog();
        tb_register.setTitle("注册");
    }

    /**
     * 活动结束
     */
    public void onDestroy() {
        // onDestroy is not a View callback, so it runs only when the owning Activity calls it;
        // cancelling and nulling the timer keeps onTick and onFinish from updating the resend
        // label afterwards.
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (gt != null) {
            gt.terminate();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("处理中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    public void initButtons() {

        // Every field used elsewhere is bound here, so no other method may run before initialize
        // has called this.
        tb_register = (Toolbar) findViewById(R.id.tb_register);
        rlRegister = (RelativeLayout) findViewById(R.id.rl_registering);
        ll_part1 = (LinearLayout) findViewById(R.id.ll_part1);
        ll_part2 = (LinearLayout) findViewById(R.id.ll_part2);
        ll_part3 = (LinearLayout) findViewById(R.id.ll_part3);
        ll_part4 = (LinearLayout) findViewById(R.id.ll_part4);
        tvEmailPhoneError = (TextView) findViewById(R.id.tv_email_phone_error);
        tv_username_error = (TextView) findViewById(R.id.tv_username_error);
        tv_password_error = (TextView) findViewById(R.id.tv_password_error);
        tv_password2_error = (TextView) findViewById(R.id.tv_password2_error);
        tv_email_error = (TextView) findViewById(R.id.tv_email_error);
        tvEmailPhoneSep = (TextView) findViewById(R.id.tv_email_phone_sep);
        tv_username_sep = (TextView) findViewById(R.id.tv_username_sep);
        tv_password_sep = (TextView) findViewById(R.id.tv_password_sep);
        tv_password2_sep = (TextView) findViewById(R.id.tv_password2_sep);
        tv_email_sep = (TextView) findViewById(R.id.tv_email_sep);
        tvCodeSep = (TextView) findViewById(R.id.tv_code_sep);
        tvCodeError = (TextView) findViewById(R.id.tv_code_error);
        ib_chosepic = (ImageButton) findViewById(R.id.ib_chosepic);
        iv_userpic = (CircleImageView) findViewById(R.id.iv_userpic);
        tv_userpic = (TextView) findViewById(R.id.tv_userpic);
        btn_start = (Button) findViewById(R.id.btn_start);
        ivSlogan = (ImageView) findViewById(R.id.iv_slogan);
        btn_gotoinfo = (Button) findViewById(R.id.btn_gotoinfo);
        tvResendVerifyCode = (TextView) findViewById(R.id.tv_resend_verify_code);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        etEmailOrPhone = (EditText) findViewById(R.id.et_email_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        ivBackground = (ImageView) findViewById(R.id.iv_background);

        // Each watcher is tagged with its field's constant, so typing clears that field's error
        // line and records the field in changeCursor.
        etEmailOrPhone.addTextChangedListener(new CursorTextWatcher(CursorTextWatcher.EMAIL_PHONE));
        etEmailOrPhone.setOnEditorActionListener(this);
        etEmailOrPhone.requestFocus();

        // Only etEmailOrPhone, etVerifyCode and et_password2 get an editor-action listener, so the
        // IME "next" action advances the step only from those three fields.
        etVerifyCode.addTextChangedListener(new CursorTextWatcher(CursorTextWatcher.VERIFY_CODE));
        etVerifyCode.setOnEditorActionListener(this);
        tvResendVerifyCode.setOnClickListener(this);

        tvHelp.setOnClickListener(this);

        et_username.addTextChangedListener(new CursorTextWatcher(CursorTextWatcher.USER_NAME));
        et_password.addTextChangedListener(new CursorTextWatcher(CursorTextWatcher.PASSWORD));
        et_password2.addTextChangedListener(new CursorTextWatcher(CursorTextWatcher.PASSWORD_CONFIRM));
        // Focus listeners are set only on the step-3 fields; leaving one of them triggers a
        // server-side check through onFocusChange and checkInput.
        et_username.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        et_password2.setOnFocusChangeListener(this);
        et_password2.setOnEditorActionListener(this);
        ib_chosepic.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        btn_gotoinfo.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ivBackground.setOnClickListener(this);
    }

    /**
     * 选择头像来源
     */
    private void selectAvatarSource() {
        // Item index 0 opens the gallery and 1 the camera; index 2 has no branch, so choosing it
        // just closes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //定义要显示项列表
        String[] menu = new String[]{"从相册选择", "拍照", "取消"};
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //本地相册
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    // Request code 201 is the one onActivityResult matches to resolve the picked
                    // image's file path.
                    intent.setType("image/*");
                    ((Activity) context).startActivityForResult(intent, 201);
                } else if (which == 1) {
                    //照相机
                    if (Build.VERSION.SDK_INT >= 23) {
                        int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // 没有相机权限，去申请
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.CAMERA},
                                    103);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // The millisecond timestamp gives each capture a new file name in the app's picture
        // directory, so an earlier photo is not overwritten.
        String picName = System.currentTimeMillis() + ".jpg";
        String savePicPath = DigitApp.getInstance().getPicPath() + picName;
        // Request code 202 is what onActivityResult uses to find this command again and read its
        // file path.
        cameraCommand = new CameraCommand(context, savePicPath, 202);
        cameraCommand.execute();
    }

    /**
     * 前进
     */
    public void next() {
        // Dispatches on part; the IME "next" action and btn_next both land here, so one method
        // drives forward movement from every step.
        switch (part) {
            case 1:
                String emailOrPhone = etEmailOrPhone.getText().toString();
                if (isPhoneOrEmailValid(emailOrPhone)) {
                    // The progress dialog covers the availability request; its callbacks dismiss
                    // it, and any GT or captcha step started afterwards brings up its own UI.
                    showDialog();
                    showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, "");
                    isAccountAvailable(emailOrPhone);
                }
                break;
            case 2:
                showErrorTextViews(CursorTextWatcher.VERIFY_CODE, "");
                // Passing nulls makes checkVerifyCodeValid read both the account and the code from
                // the input fields.
                checkVerifyCodeValid(null, null);
                break;
            case 3:
                showErrorTextViews(CursorTextWatcher.USER_NAME, "");
                showErrorTextViews(CursorTextWatcher.PASSWORD, "");
                showErrorTextViews(CursorTextWatcher.PASSWORD_CONFIRM, "");
                // Shows at most one error, for the first rule broken, after the three error lines
                // were cleared just above.
                if (isNameAndPasswordValid()) {
                    // When a focus-change check already accepted the name, registration starts at
                    // once; otherwise GetDataTaskCheckName1 checks the name and starts
                    // registration itself only if the name passes.
                    if (isUsernameRight) {
                        // No dialog is shown on this path; GetDataTaskRegister still calls
                        // dismissDialog at the end, which acts only when the dialog is showing.
                        new GetDataTaskRegister().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showDialog();
                        new GetDataTaskCheckName1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case 4:
                // At step 4, btn_next either skips the avatar or finishes after an upload, and
                // both end at the success state.
                changePart(5);
                break;
        }
    }

    /**
     * 判断账号是否可用
     *
     * @param account
     */
    private void isAccountAvailable(final String account) {
        // Maps the reply: resultid "250" shows the server message on the account field, "200"
        // continues to GT or the captcha check, and any other id or a missing id shows the message
        // only if there is one.
        Subscription subscription = ApiCaller.isAccountAvailableO(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // Dismissed before branching because the next step may open GT or a
                        // captcha dialog, which should not sit behind the progress dialog.
                        dismissDialog();
                        if (result.containsKey("resultid")) {
                            String resultid = result.get("resultid");
                            if ("250".equals(resultid)) {
                                showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.get("message"));
                            } else if ("200".equals(resultid)) {
                                // 检测是否需要验证
                                if (Define.needGeetest) {
                                    // GT reports back through onSuccess, onFail or onCancel on
                                    // this view, and onSuccess continues to sendVerifyCode with
                                    // the GT parameters.
                                    gt = new GT(context).start(RegisterView1.this);
                                } else {
                                    checkNeedCaptcha();
                                }
                            } else {
                                if (result.containsKey("message")) {
                                    showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.get("message"));
                                }
                            }
                        } else if (result.containsKey("message")) {
                            showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.get("message"));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 检测是否需要验证
     */
    private void checkNeedCaptcha() {
        // Asks the server whether a captcha is needed: seccodecheck "true" opens the captcha
        // dialog, resultid "401" shows an error on the account field, and anything else goes
        // straight to sendVerifyCode. onCompleted does nothing, so in that last case the dialog
        // stays up until sendVerifyCode's own callbacks dismiss it.
        subscriptions.add(ApiCaller.sendVerifyCodeObservable(null, null, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        Toast.makeText(context, "发送验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        if (result.containsKey("seccodecheck") && "true".equals(result.get("seccodecheck"))) {
                            // 需要验证
                            dismissDialog();
                            showCaptcha();
                        } else if (result.containsKey("resultid") && "401".equals(result.get("resultid"))) {
                            dismissDialog();
                            // Falls back to a fixed notice about too many code requests from one
                            // IP in a day when the reply has no message.
                            showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.containsKey("message") ? result.get("message") : "ip当天获取注册码10次以上，禁止注册");
                        } else {
                            // 不需要验证
                            sendVerifyCode(etEmailOrPhone.getText().toString(), null);
                        }
                    }
                })
        );
    }

    /**
     * 显示验证码对话框
     */
    private void showCaptcha() {
        // captchaUrl is set only by GetDataTaskRegisterConfig, so it is null if that reply has not
        // arrived or failed; the submit callback here only shows the progress dialog again.
        VerifyCaptchaDialog verifyCaptchaDialog = VerifyCaptchaDialog.newInstance()
                .setCallback(new VerifyCaptchaDialog.Callback() {
                    @Override
                    public void onCaptchaSubmit(String text, int code) {
                        // 确认输入验证码
                        showDialog();
                    }
                }).setCaptchaUrl(captchaUrl).setCode(1);
        verifyCaptchaDialog.setCancelable(true);
        // getSupportFragmentManager is why the context must be an AppCompatActivity; the class
        // name is used as the fragment tag.
        verifyCaptchaDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), VerifyCaptchaDialog.class.getName());
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        // Uses this view's window token, so the keyboard closes whichever child field currently
        // has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    /**
     * 检查手机号或邮箱是不是有效
     *
     * @param emailOrPhone
     * @return
     */
    private boolean isPhoneOrEmailValid(String emailOrPhone) {
        boolean isPhoneAndEmailValid = true;

        boolean isNotEmailOrPhone = !StringUtil.isEmail(emailOrPhone) && !StringUtil.isMobileNO(emailOrPhone);
        if (emailOrPhone.equals("") || emailOrPhone.contains(" ") || isNotEmailOrPhone) {
            showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, "请输入正确的手机号或邮箱");
            isPhoneAndEmailValid = false;
        }

        return isPhoneAndEmailValid;
    }

    /**
     * 检查用户名和密码是否有效
     *
     * @return
     */
    private boolean isNameAndPasswordValid() {
        // Checks run in a fixed order and stop at the first failure, so an empty name with
        // mismatched passwords shows only the name error; the result is true only when every check
        // passes.
        boolean isNameAndPasswordValid = false;
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        String passwordConfirm = et_password2.getText().toString();

        if (username.equals("")) {
            showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名不能为空");
        } else if (username.contains(" ")) {
            showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名不能包含空格");
        } else if (password.equals("")) {
            showErrorTextViews(CursorTextWatcher.PASSWORD, "密码不能为空");
        } else if (password.contains(" ")) {
            showErrorTextViews(CursorTextWatcher.PASSWORD, "密码不能包含空格");
        } else if (passwordConfirm.equals("")) {
            showErrorTextViews(CursorTextWatcher.PASSWORD_CONFIRM, "密码不能为空");
        } else if (passwordConfirm.contains(" ")) {
            showErrorTextViews(CursorTextWatcher.PASSWORD_CONFIRM, "密码不能包含空格");
        } else if (!password.equals(passwordConfirm)) {
            showErrorTextViews(CursorTextWatcher.PASSWORD_CONFIRM, "两次密码不一致");
        } else {
            isNameAndPasswordValid = true;
        }

        return isNameAndPasswordValid;
    }

    /**
     * Values 1 to 4 show the matching panel and hide the other three; any other value is the
     * success state. Each case also moves focus to the panel's first field so typing and the IME
     * action reach the right field.
     */
    public void changePart(int changepart) {
        if (changepart == 1) {
            tb_register.setTitle("注册");
            part = 1;
            ll_part1.setVisibility(LinearLayout.VISIBLE);
            ll_part2.setVisibility(LinearLayout.GONE);
            ll_part3.setVisibility(LinearLayout.GONE);
            ll_part4.setVisibility(LinearLayout.GONE);
            tvHelp.setVisibility((View.GONE));
            etVerifyCode.clearFocus();
            etEmailOrPhone.requestFocus();
        } else if (changepart == 2) {
            tb_register.setTitle("注册");
            part = 2;
            ll_part1.setVisibility(LinearLayout.GONE);
            ll_part2.setVisibility(LinearLayout.VISIBLE);
            ll_part3.setVisibility(LinearLayout.GONE);
            ll_part4.setVisibility(LinearLayout.GONE);
            tvHelp.setVisibility((View.VISIBLE));

            String emailOrPhone = etEmailOrPhone.getText().toString();
            // The hint depends on whether the entered account parses as an email; anything else,
            // including a phone number, gets the SMS wording.
            etVerifyCode.setHint(StringUtil.isEmail(emailOrPhone) ? "请输入你收到的邮箱验证码" : "请输入你收到的短信验证码");
            etEmailOrPhone.clearFocus();
            et_username.clearFocus();
            et_password.clearFocus();
            et_password2.clearFocus();
            etVerifyCode.requestFocus();
        } else if (changepart == 3) {
            tb_register.setTitle("完善资料");
            part = 3;
            ll_part1.setVisibility(LinearLayout.GONE);
            ll_part2.setVisibility(LinearLayout.GONE);
            ll_part3.setVisibility(LinearLayout.VISIBLE);
            ll_part4.setVisibility(LinearLayout.GONE);
            tvHelp.setVisibility((View.GONE));

            etVerifyCode.clearFocus();
            et_username.requestFocus();
        } else if (changepart == 4) {
            tb_register.setTitle("完善资料");
            part = 4;
            ll_part1.setVisibility(LinearLayout.GONE);
            ll_part2.setVisibility(LinearLayout.GONE);
            ll_part3.setVisibility(LinearLayout.GONE);
            ll_part4.setVisibility(LinearLayout.VISIBLE);
            tvHelp.setVisibility((View.GONE));
            // This is the skip label; a successful avatar upload changes it to "完成注册", and a
            // failed one sets it back.
            btn_next.setText("跳过，完成注册");

            et_username.clearFocus();

            // Focus has been taken from the last text field, so the keyboard is closed explicitly.
            hideSoftKeyboard();
        } else {
            tb_register.setTitle("注册成功");
            this.part = 5;
            showRegisterSuccess();
        }
    }

    /**
     * Step 1 asks before leaving, step 2 clears the code and its error before returning to step 1,
     * step 3 returns to step 2 with the code text kept, and step 4 or later finishes the Activity.
     */
    public void back() {
        if (part == 1) {
            confirmBack();
        } else if (part == 2) {
            etVerifyCode.setText("");
            showErrorTextViews(CursorTextWatcher.VERIFY_CODE, "");
            changePart(1);
        } else if (part == 3) {
            changePart(2);
        } else if (part == 4) {
            // 第四步，需要强制退出
            hideSoftKeyboard();
            ((Activity) context).finish();
        } else {
            hideSoftKeyboard();
            ((Activity) context).finish();
        }
    }

    /**
     * Only the step-3 fields are checked, so the prompt appears on step 1 only when the user has
     * been to step 3 and come back with text still in those fields.
     */
    private void confirmBack() {
        String userName = this.et_username.getText().toString();
        String pwdString = this.et_password.getText().toString();
        String pwdString2 = this.et_password2.getText().toString();

        if (userName.equals("") && pwdString.equals("") && pwdString2.equals("")) {
            hideSoftKeyboard();
            ((Activity) context).finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定放弃注册？");
            builder.setTitle("注意");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideSoftKeyboard();
                    ((Activity) context).finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /**
     * Switches the layout to the success state: the two exit buttons and the slogan appear, and
     * btn_next and the form area are hidden.
     */
    private void showRegisterSuccess() {
        btn_gotoinfo.setVisibility(LinearLayout.VISIBLE);
        btn_start.setVisibility(LinearLayout.VISIBLE);
        ivSlogan.setVisibility(LinearLayout.VISIBLE);
        tvHelp.setVisibility((View.GONE));
        btn_next.setVisibility(LinearLayout.GONE);
        rlRegister.setVisibility(LinearLayout.GONE);
    }

    /**
     * The back key is always consumed and routed to back(), so the step logic, not the Activity,
     * decides whether the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 颜色
     */
    int colorError = Color.rgb(244, 67, 54);

    /**
     * An empty or null message clears the line and sets the separator to color -1, which as an
     * ARGB int is opaque white; a non-empty message sets the red colorError. An index with no case
     * changes nothing.
     */
    public void showErrorTextViews(int visibleIndex, String showstr) {
        if (showstr == null) {
            showstr = "";
        }

        int color = -1;
        if(!TextUtils.isEmpty(showstr)) {
            color = colorError;
        }

        switch (visibleIndex) {
            case CursorTextWatcher.EMAIL_PHONE:
                tvEmailPhoneError.setText(showstr);
                tvEmailPhoneSep.setBackgroundColor(color);
                break;
            case CursorTextWatcher.VERIFY_CODE:
                tvCodeError.setText(showstr);
                tvCodeSep.setBackgroundColor(color);
                break;
            case CursorTextWatcher.USER_NAME:
                tv_username_error.setText(showstr);
                tv_username_sep.setBackgroundColor(color);
                break;
            case CursorTextWatcher.PASSWORD:
                tv_password_error.setText(showstr);
                tv_password_sep.setBackgroundColor(color);
                break;
            case CursorTextWatcher.PASSWORD_CONFIRM:
                tv_password2_error.setText(showstr);
                tv_password2_sep.setBackgroundColor(color);
                break;
        }
    }

    /**
     * Runs when a step-3 field loses focus; with no network it only shows a toast, otherwise it
     * checks the field named by changeCursor.
     */
    public void checkInput() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
        } else {
            switch (changeCursor) {
                case CursorTextWatcher.USER_NAME:
                    new GetDataTaskCheckName().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                case CursorTextWatcher.PASSWORD:
                    String password = et_password.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        showErrorTextViews(CursorTextWatcher.PASSWORD, "密码不能为空");
                    } else {
                        verifyPassword(password, CursorTextWatcher.PASSWORD);
                    }
                    break;
                case CursorTextWatcher.PASSWORD_CONFIRM:
                    String password1 = et_password.getText().toString();
                    String passwordConfirm = et_password2.getText().toString();
                    // Mismatch is checked first; when both are empty they match, and the empty
                    // error is then shown on the password field, not on the confirm field.
                    if (!password1.equals(passwordConfirm)) {
                        showErrorTextViews(CursorTextWatcher.PASSWORD_CONFIRM, "两次密码不一致");
                        return;
                    }
                    if (TextUtils.isEmpty(password1)) {
                        showErrorTextViews(CursorTextWatcher.PASSWORD, "密码不能为空");
                    } else {
                        verifyPassword(password1, CursorTextWatcher.PASSWORD_CONFIRM);
                    }
                    break;
            }
        }
    }

    /**
     * 校验密码
     *
     * @param password
     * @param index
     */
    private void verifyPassword(final String password, final int index) {
        // Server-side password check; index selects which field's error line shows the outcome.
        // "200" clears it, another id shows the message if there is one and otherwise leaves the
        // line as it was, and a reply with no id shows its message or clears the line.
        Subscription subscription = ApiCaller.checkPasswordObservable(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        if (result.containsKey("resultid")) {
                            String resultId = result.get("resultid");
                            if ("200".equals(resultId)) {
                                showErrorTextViews(index, "");
                            } else {
                                if (result.containsKey("message")) {
                                    showErrorTextViews(index, result.get("message"));
                                }
                            }
                        } else if (result.containsKey("message")) {
                            String message = result.get("message");
                            showErrorTextViews(index, message);
                        } else {
                            showErrorTextViews(index, "");
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Only IME_ACTION_NEXT is consumed; returning false for other actions lets the field keep its
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            next();
            return true;
        }
        return false;
    }

    /**
     * Not a View callback, so it runs only when the Activity forwards its results here; codes 201
     * and 202 deliver a picked or captured image, and 203 returns from cropping.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Path resolution tries three ways: the DATA column of the returned URI, then for a
        // document URI a lookup by _ID in external images, and otherwise a fresh query of the same
        // URI.
        if (requestCode == 201 && data != null) {//相册返回
            Uri originalUri = data.getData();
            String[] proj = {
                    MediaStore.Images.Media.DATA
            };
            // managedQuery ties the cursor's lifetime to the Activity, so it is not closed here.
            Cursor cursor = ((Activity) context).managedQuery(originalUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    if (DocumentsContract.isDocumentUri(context, originalUri)) {
                        String wholeID = DocumentsContract.getDocumentId(originalUri);

                        // 使用':'分割
                        String id = wholeID.substring(wholeID.indexOf(':') + 1);

                        String[] column = {MediaStore.Images.Media.DATA};

                        String sel = MediaStore.Images.Media._ID + "=?";

                        cursor = context.getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        column, sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    } else {
                        String[] proj_data = {MediaStore.Images.Media.DATA};
                        cursor = context.getContentResolver().query(originalUri, proj_data, null, null, null);
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    }
                }
                // The picked file is copied into the app's picture directory under its own name
                // part, and cropping works on that copy, so the source image stays untouched.
                if (path != null) {
                    String nameString = StringUtil.getNamePart(path);
                    String savePicPath = DigitApp.getInstance().getPicPath() + nameString;
                    FileUtil.copyFile(path, savePicPath);
                    imagePath = savePicPath;
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("path", imagePath);
                    ((Activity) context).startActivityForResult(intent, 203);
                }
            }
        }
        // The file check covers a camera that returned without saving; cropping starts only when
        // the photo exists.
        if (requestCode == 202 && cameraCommand != null) {
            File pictureF = new File(cameraCommand.getFilePath());
            if (pictureF.exists()) {
                imagePath = pictureF.getAbsolutePath();
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("path", imagePath);
                ((Activity) context).startActivityForResult(intent, 203);
            }
            // The media-mounted broadcast asks the system to rescan storage; any exception or
            // OutOfMemoryError is only printed, so the crop flow already started goes on.
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // The crop screen signals success with result code 203 and a "path" extra; any other
        // result code leaves the avatar unchanged.
        if (requestCode == 203 && resultCode == 203) {
            if (data != null) {
                if (data.getExtras() != null) {
                    if (data.getExtras().containsKey("path")) {
                        String path = data.getExtras().getString("path");
                        tv_userpic.setText("上传中，请稍等...");
                        new GetUploadAvatarTask(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
            }
        }
    }

    /**
     * 发送验证码
     *
     * @param emailOrPhone
     * @param gtParams
     */
    private void sendVerifyCode(String emailOrPhone, @NonNull HashMap<String, String> gtParams) {
        // An empty argument falls back to the account field; if that is empty too, the dialog is
        // dismissed and nothing is sent. gtParams carries the GT result, or null on the path
        // without GT.
        if (TextUtils.isEmpty(emailOrPhone)) {
            emailOrPhone = etEmailOrPhone.getText().toString();
            if (TextUtils.isEmpty(emailOrPhone)) {
                dismissDialog();
                return;
            }
        }
        final String finalEmailOrPhone = emailOrPhone;
        subscriptions.add(ApiCaller.sendVerifyCode2Observable(emailOrPhone, true, gtParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        if (result.containsKey("resultid")) {
                            String resultId = result.get("resultid");
                            if ("250".equals(resultId)) {
                                // With no server message, the default depends on the input: a
                                // mobile number gets "此号码已被注册", anything else "此邮箱已被注册".
                                showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.containsKey("message") ? result.get("message") :
                                        StringUtil.isMobileNO(finalEmailOrPhone) ? "此号码已被注册" : "此邮箱已被注册");
                            } else if ("200".equals(resultId)) {
                                showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, "");
                                changePart(2);
                                // Passing true cancels any running countdown, so each successful
                                // send restarts the full 120-second window.
                                startTimer(true);
                            } else {
                                if (result.containsKey("message")) {
                                    showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, result.get("message"));
                                } else {
                                    showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, "");
                                }
                            }
                        } else if (result.containsKey("message")) {
                            String message = result.get("message");
                            showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, message);
                        } else {
                            showErrorTextViews(CursorTextWatcher.EMAIL_PHONE, "发送验证码失败，请稍后重试");
                        }
                    }
                })
        );
    }

    /**
     * 检验输入的验证码是否正确
     *
     * @param phone
     * @param verifyCode
     */
    private void checkVerifyCodeValid(String phone, String verifyCode) {
        // Both arguments fall back to the input fields; an empty account or code dismisses the
        // dialog and sends nothing. Only resultid "201" moves on to step 3; anything else shows
        // the server message or "验证码错误".
        if (TextUtils.isEmpty(phone)) {
            phone = etEmailOrPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                dismissDialog();
                return;
            }
        }
        if (TextUtils.isEmpty(verifyCode)) {
            verifyCode = etVerifyCode.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                dismissDialog();
                return;
            }
        }
        subscriptions.add(ApiCaller.checkVerifyCodeObservable(phone, verifyCode, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XSubscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(HashMap<String, String> hashMap) {
                        if (hashMap.containsKey("resultid") && hashMap.get("resultid").equals("201")) {
                            changePart(3);
                        } else {
                            if (hashMap.containsKey("message")) {
                                showErrorTextViews(CursorTextWatcher.VERIFY_CODE, hashMap.get("message"));
                            } else {
                                showErrorTextViews(CursorTextWatcher.VERIFY_CODE, "验证码错误");
                            }
                        }
                    }
                }));
    }

    /**
     * A non-static inner class, so each watcher writes the view's changeCursor and calls its
     * showErrorTextViews directly; the constants double as field ids across the whole view.
     */
    private class CursorTextWatcher implements TextWatcher {
        public static final int EMAIL_PHONE = 1;
        public static final int VERIFY_CODE = 2;
        public static final int USER_NAME = 3;
        public static final int PASSWORD = 4;
        public static final int PASSWORD_CONFIRM = 5;

        /**
         * 代表 {@link #EMAIL_PHONE}, {@link #VERIFY_CODE}, {@link #USER_NAME},
         * {@link #PASSWORD}, {@link #PASSWORD_CONFIRM} 的中的一个
         */
        private int cursorIndex = -1;

        public CursorTextWatcher(int cursorIndex) {
            this.cursorIndex = cursorIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Clears the field's error on every edit, so a stale server error disappears once the user
         * types, and records the field for checkInput.
         */
        @Override
        public void afterTextChanged(Editable s) {
            changeCursor = cursorIndex;
            showErrorTextViews(cursorIndex, "");
        }
    }

    /**
     * Reads the register field names and the captcha path from the server once, when the view is
     * built.
     */
    private class GetDataTaskRegisterConfig extends AsyncTask<Object, Object, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            return ApiCaller.getRegisterConfigResponse();
        }

        /**
         * Both keys must be present; the "field" list is then used by position in
         * GetDataTaskRegister, so it needs at least four entries. When either key is missing, a
         * toast appears only if the network is down.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (null != result && result.containsKey("field") && result.containsKey("url")) {
                fielStrings = (ArrayList<String>) result.get("field");
                captchaUrl = String.format("%s/api/forum_api/v1/%s&apikeys=%s",
                        "http://www.forum.example/", (String) result.get("url"), "YOUR_API_KEY");
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没有连接", Toast.LENGTH_LONG).show();
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Uploads the cropped avatar at path in the background; the result string decides the success
     * or failure layout.
     */
    private class GetUploadAvatarTask extends AsyncTask<String, String, String> {

        String path = "";

        public GetUploadAvatarTask(String path) {
            this.path = path;
        }

        @Override
        protected String doInBackground(String... params) {
            return ApiCaller.uploadavatar(path);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result counts as a failure; contains("true") also matches any response text
            // that merely includes that word.
            if (result != null && result.contains("true")) {
                // On success the picker button is replaced by the round preview, and the label
                // changes so btn_next finishes instead of skipping.
                ib_chosepic.setVisibility(View.GONE);
                iv_userpic.setVisibility(View.VISIBLE);
                Bitmap image = BitmapUtils.loadBitmap(context, path);
                iv_userpic.setImageBitmap(image);
                tv_userpic.setText("添加成功");
                btn_next.setText("完成注册");

                // The bitmap is also saved under the file name derived from the avatar URL plus
                // the user's uid, and refresh_userpic is broadcast so other screens can redraw
                // from that file.
                String urlString = Define.avatar + DigitApp.getInstance().appSettings.uid;
                String picPath = Define.getFilenameForUrl(urlString);
                BitmapUtils.saveMyBitmap(picPath, image);

                context.sendBroadcast(new Intent("refresh_userpic"));
            } else {
                ib_chosepic.setVisibility(View.VISIBLE);
                iv_userpic.setVisibility(View.GONE);
                tv_userpic.setText("添加失败，请重试");
                btn_next.setText("跳过，完成注册");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the step-3 values and the account to the register call, keyed by the server-supplied
     * field names.
     */
    @SuppressWarnings("deprecation")
    private class GetDataTaskRegister extends AsyncTask<Object, Object, String> {
        String userName = "";
        String password = "";
        String passwordConfirm = "";
        String emailOrPhone = "";

        /**
         * Field text is read here on the main thread, because doInBackground runs on a worker
         * thread and must not touch views.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userName = et_username.getText().toString();
            password = et_password.getText().toString();
            passwordConfirm = et_password2.getText().toString();
            emailOrPhone = etEmailOrPhone.getText().toString();
        }

        /**
         * Without fielStrings it returns null, which onPostExecute reports as no network or
         * "注册失败". Positions 0 to 3 map to name, password, confirmation and account.
         */
        @Override
        protected String doInBackground(Object... params) {
            String resultsString = null;
            if (fielStrings != null) {
                HashMap<String, String> dicParams = new HashMap<String, String>();
                dicParams.put(fielStrings.get(0), userName);
                dicParams.put(fielStrings.get(1), password);
                dicParams.put(fielStrings.get(2), passwordConfirm);
                dicParams.put(fielStrings.get(3), emailOrPhone);
                dicParams.put("seccodeverify", "");
                resultsString = ApiCaller.doRegisterWithParams(dicParams);
            }
            return resultsString;
        }

        /**
         * The reply is a string with a "true|" or "false|" prefix; for "false|taken" the toast
         * shows "taken". When not binding and not logged in after success, nothing changes besides
         * the dialog being dismissed.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.startsWith("true|")) {
                    if (bind) {
                        ((Activity) context).setResult(101);
                        ((Activity) context).finish();
                    } else {
                        if (DigitApp.getInstance().IsLogin()) {
                            Intent intent = new Intent();
                            intent.setAction("login_sucess");
                            context.sendBroadcast(intent);
                            changePart(4);
                        }
                    }
                } else if (result.startsWith("false|")) {
                    String message = result.substring("false|".length());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on every branch, so the dialog left up by GetDataTaskCheckName1 is closed
            // here as well.
            dismissDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Name check used when the name field loses focus; it does not touch the progress dialog and
     * only updates isUsernameRight and the name error line.
     */
    @SuppressWarnings("deprecation")
    private class GetDataTaskCheckName extends AsyncTask<Object, Object, String> {
        String userName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userName = et_username.getText().toString();
        }

        @Override
        protected String doInBackground(Object... params) {
            return ApiCaller.checkUsername(userName);
        }

        @Override
        protected void onPostExecute(String result) {
            isUsernameRight = false;
            if (result != null) {
                if (result.startsWith("true|")) {
                    isUsernameRight = true;
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "");
                } else if (result.startsWith("false|")) {
                    String message = result.substring("false|".length());
                    showErrorTextViews(CursorTextWatcher.USER_NAME, message);
                } else {
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名格式不正确");
                }
            } else {
                // With no network the error line is cleared instead of showing a format error,
                // because the empty result came from the connection, not from the name.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "");
                } else
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名格式不正确");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Same name check as GetDataTaskCheckName but started from next(); on success it starts
     * registration with the dialog still up, and every other branch dismisses the dialog itself.
     */
    private class GetDataTaskCheckName1 extends AsyncTask<Object, Object, String> {
        String userName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userName = et_username.getText().toString();
        }

        @Override
        protected String doInBackground(Object... params) {
            return ApiCaller.checkUsername(userName);
        }

        @Override
        protected void onPostExecute(String result) {
            isUsernameRight = false;
            if (result != null) {
                if (result.startsWith("true|")) {
                    isUsernameRight = true;
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "");
                    new GetDataTaskRegister().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (result.startsWith("false|")) {
                    dismissDialog();
                    String message = result.substring("false|".length());
                    showErrorTextViews(CursorTextWatcher.USER_NAME, message);
                } else {
                    dismissDialog();
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名格式不正确");
                }
            } else {
                if (!DigitApp.getInstance().isConnectNet()) {
                    dismissDialog();
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                } else {
                    dismissDialog();
                    showErrorTextViews(CursorTextWatcher.USER_NAME, "用户名格式不正确");
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Created in initProgressDialog; onFail and onCancel dismiss it directly, so initialize must
     * have run before GT can report back.
     */
    ProgressDialog dialog;

    /**
     * The isShowing guards make repeated show and dismiss calls do nothing, since several
     * callbacks of one request may each call dismissDialog.
     */
    private void showDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Non-null while a resend countdown runs; the resend click is ignored during that time, and
     * onFinish sets it back to null.
     */
    CountDownTimer timer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                Toast.makeText(context, "请发送反馈邮件至 help@forum.example 邮箱", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_next:
                next();
                break;
            case R.id.btn_start:
                hideSoftKeyboard();
                ((Activity) context).finish();
                break;
            case R.id.iv_background:
                // 点击背景，自动隐藏键盘
                hideSoftKeyboard();
                break;
            case R.id.tv_resend_verify_code:
                // While the countdown runs, the resend click does nothing, including not showing
                // the dialog.
                if (timer != null) {
                    break;
                }
                // Resending takes the same route as step 1 after the availability check: GT when
                // enabled, otherwise the captcha check, and both end in sendVerifyCode.
                showDialog();
                if (Define.needGeetest) {
                    gt = new GT(context).start(RegisterView1.this);
                } else {
                    checkNeedCaptcha();
                }
                break;
            case R.id.ib_chosepic:
                selectAvatarSource();
                break;
            case R.id.btn_gotoinfo:
                hideSoftKeyboard();
                Intent infoIntent = new Intent(context, MyPersonDataActivity.class);
                context.startActivity(infoIntent);
                ((Activity) context).finish();
                break;
        }
    }

    /**
     * With isReset false, a running timer is kept and the call returns; with true, it is cancelled
     * and replaced.
     */
    private void startTimer(boolean isReset) {
        if (isReset && timer != null) {
            timer.cancel();
            timer = null;
        } else if (timer != null) {
            return;
        }

        // Grey text and the disabled background mark the button as unavailable; onFinish restores
        // the blue text and the normal background.
        tvResendVerifyCode.setTextColor(0xFF9A9A9A);
        tvResendVerifyCode.setBackgroundResource(R.drawable.btn_get_code_unable);
        // Counts down 120000 ms in 1000 ms ticks.
        timer = new CountDownTimer(120000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvResendVerifyCode != null) {
                    // Whole seconds come from integer division; with 45300 ms left the label reads
                    // resendVerifyCode + " 45 " + second.
                    String text = resendVerifyCode + " " + millisUntilFinished / 1000 + " " + second;
                    tvResendVerifyCode.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if (tvResendVerifyCode != null) {
                    tvResendVerifyCode.setText(resendVerifyCode);
                    tvResendVerifyCode.setTextColor(0xFF469DE6);
                    tvResendVerifyCode.setBackgroundResource(R.drawable.btn_get_code);
                }

                // Clearing the field lets the next resend click and the next startTimer(false) go
                // ahead.
                timer = null;
            }
        };
        timer.start();
    }

    /**
     * Label text used by the countdown; the count and the seconds word are joined with single
     * spaces.
     */
    String resendVerifyCode = "重新发送验证码";
    String second = "秒";

    /**
     * Only losing focus counts. changeCursor is set explicitly because the watcher sets it only on
     * edits, and leaving a field without typing must still check it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // 焦点发生变化时
            switch (v.getId()) {
                case R.id.et_username:
                    changeCursor = CursorTextWatcher.USER_NAME;
                    checkInput();
                    break;
                case R.id.et_password:
                    changeCursor = CursorTextWatcher.PASSWORD;
                    checkInput();
                    break;
                case R.id.et_password2:
                    changeCursor = CursorTextWatcher.PASSWORD_CONFIRM;
                    checkInput();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built by GetDataTaskRegisterConfig from the server's "url" value and read by showCaptcha.
     */
    String captchaUrl;

    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        sendVerifyCode(etEmailOrPhone.getText().toString(), gtParams);
    }

    @Override
    public void onFail(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Register field names from the server, used by position 0 to 3; null until the config reply
     * arrives.
     */
    ArrayList<String> fielStrings;
    /**
     * Path of the copied or captured image passed to the crop screen; the upload uses the path
     * returned by cropping instead.
     */
    String imagePath;
    /**
     * Set in the constructor from the intent; it switches successful registration to
     * setResult(101) and finish.
     */
    boolean bind = false;
}
