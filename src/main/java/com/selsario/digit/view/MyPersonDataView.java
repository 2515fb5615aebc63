/*
 * Shows the signed-in user's profile for editing and lets the user bind or unbind WeChat and Weibo
 * accounts. Each dialog-picked field is held twice: a loaded value and a pending "new" value.
 * Pickers change only the pending values, and quit and submit compare each pair, plus the edit
 * boxes against the loaded text, to find what changed. Profile data is fetched on a background
 * AsyncTask at construction and on pull-to-refresh, and flows into the views through initInfo.
 * Checkbox touches either start authorization or lead through a confirmation and a password dialog
 * to an unbind task. Weibo authorization results pass through a Handler, then a login task, then a
 * profile task.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.VerifyPasswordDialog;
import com.selsario.digit.define.AppSettings;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.web.ApiCaller;
import com.mob.MobSDK;
import com.mrwujay.cascade.activity.ChoseCityActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the touch listener so that presses on the two binding checkboxes are intercepted
 * rather than toggling them. The password callback receives what the user types in the unbind
 * dialog.
 */
public class MyPersonDataView extends BaseView implements View.OnTouchListener, VerifyPasswordDialog.Callback {
    /**
     * The uid and username are read from the saved app settings in the constructor. The uid is the
     * key used for every profile fetch.
     */
    private String uid = "";
    private String username = "";
    /**
     * These are the values as last loaded from the server. They are the baseline that quit and
     * submit compare against, and only the handle* methods called from initInfo replace them.
     */
    private String website = "";
    private String bio = "";
    private String realname = "";
    private String sex = "";
    private String place = "";
    private String resideprovince = "";
    private String residecity = "";
    private String residedist = "";
    private String birthyear = "";
    private String birthmonth = "";
    private String birthday = "";
    /**
     * True when the server birthday is all empty strings or all "0". It decides whether the date
     * picker starts at today and whether the label switches from hint grey to normal text.
     */
    private boolean isBirthdayNull = true;

    /**
     * These are pending edits from the sex dialog, the city picker and the date picker. The
     * handle* methods first set each one equal to its loaded value, so an untouched field compares
     * equal and is not sent.
     */
    private String newSex = "";
    private String newResideProvince = "";
    private String newResideCity = "";
    private String newResideDist = "";
    private String newBirthYear = "";
    private String newBirthMonth = "";
    private String newBirthday = "";


    private EditText et_web;
    private EditText et_sign;
    private EditText et_realname;
    private LinearLayout ll_sex;
    private LinearLayout ll_place;
    private LinearLayout ll_birthday;

    private TextView tv_username;
    private TextView tv_level;
    private TextView tv_regtime;
    private TextView tv_sex;
    private TextView tv_place;
    private TextView tv_birthday;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CheckBox cbWechat;
    private CheckBox cbWeibo;

    /**
     * A single non-cancelable progress dialog is shared by submit and by the bind and unbind
     * tasks. Each of those flows shows it and later dismisses it.
     */
    private ProgressDialog dialog;
    private ShareSDKHandler shareSDKHandler;
    private IWXAPI wxapi;
    private Context context;
    /**
     * Set by onDestroy and cleared by onStart. GetDataTaskInfo checks it so that a fetch finishing
     * after teardown does not touch the views.
     */
    private boolean isDestroy = false;

    public MyPersonDataView(Context context) {
        super(context);
        this.context = context;
        // Settings are reloaded from storage before uid and username are read, so this view sees
        // the last persisted login.
        DigitApp.getInstance().persistLoad();
        uid = DigitApp.getInstance().appSettings.uid;
        username = DigitApp.getInstance().appSettings.username;
        this.addView(LayoutInflater.from(context).inflate(R.layout.my_person_data,
                null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Runs after the layout is inflated, because initView looks up its views inside that
        // layout.
        initialize();
    }

    private void initialize() {
        initView();
        // The fetch starts after initView, so the views that initInfo fills already exist when the
        // result is posted.
        new GetDataTaskInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        MobSDK.init(context);
        // The Handler is created with the no-argument constructor, so it binds to the looper of
        // the thread running this constructor, and its messages are handled there.
        shareSDKHandler = new ShareSDKHandler();
    }

    private void initView() {
        initProgressDialog();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped at once, because no task will run to clear
                // it.
                if (!DigitApp.getInstance().isConnectNet()) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();

                } else {
                    // Each refresh starts a new fetch task, and that task clears the spinner when
                    // it finishes, whether it succeeds or fails.
                    new GetDataTaskInfo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_regtime = (TextView) findViewById(R.id.tv_regtime);
        et_web = (EditText) findViewById(R.id.et_web);
        et_sign = (EditText) findViewById(R.id.et_sign);
        et_realname = (EditText) findViewById(R.id.et_realname);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
        tv_place = (TextView) findViewById(R.id.tv_place);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        cbWechat = (CheckBox) findViewById(R.id.cb_wechat);
        cbWeibo = (CheckBox) findViewById(R.id.cb_weibo);
        // onTouch consumes every touch event on these boxes, so their checked state changes only
        // when code sets it.
        cbWechat.setOnTouchListener(this);
        cbWeibo.setOnTouchListener(this);
        // The initial checked state comes from the saved bound flags. onResume applies the same
        // sync again later.
        cbWechat.setChecked(DigitApp.getInstance().getAppSettings().wechatBound);
        cbWeibo.setChecked(DigitApp.getInstance().getAppSettings().weiboBound);
        tv_username.setText(username);
        // Input is capped at 70 characters for the website and the signature, and at 15 for the
        // real name.
        et_web.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        et_sign.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        et_realname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在提交...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    /**
     * Hides the soft keyboard for this view's window before leaving or submitting.
     */
    private void popupInputMethodWindow() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Fills every view and every loaded/pending pair from the server map. It reads the keys
     * username, level, regdate, website, bio, realname and sex, plus the residence and birthday
     * keys.
     */
    public void initInfo(HashMap<String, String> result) {
        handleName(result.get("username"));
        String level = result.get("level");
        tv_level.setText(level);
        // The level is saved as the group name only when it is non-empty, so an empty reply does
        // not erase a stored value.
        if (level != null && !level.equals("")) {
            DigitApp.getInstance().persistLoad();
            DigitApp.getInstance().appSettings.groupname = level;
            DigitApp.getInstance().persistSave();
        }
        long millSecond;
        String regDate = result.get("regdate");
        try {
            // regdate is in seconds, so it is multiplied by 1000 to get milliseconds. For example,
            // "1262304000" becomes 1262304000000.
            millSecond = Long.parseLong(regDate) * 1000;
        } catch (Exception e) {
            millSecond = System.currentTimeMillis();
        }
        String dateString = DateTools.timestampToStr(millSecond, "yyyy-M-d");
        tv_regtime.setText(dateString);
        website = result.get("website");
        et_web.setText(website);
        bio = result.get("bio");
        et_sign.setText(bio);
        realname = result.get("realname");
        et_realname.setText(realname);
        handleSex(result.get("sex"));
        handleResidence(result);
        handleBirthday(result);
        // Re-syncs the binding checkboxes with the saved flags once the profile has loaded.
        onResume();
    }

    /**
     * Shows the name and adds a long-press prompt to copy it. The name is captured as final so the
     * dialog button can copy it later.
     */
    private void handleName(final String uname) {
        tv_username.setText(uname);
        tv_username.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("复制用户名到剪贴板？");
                builder.setTitle(context.getString(R.string.app_name));
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(uname);
                        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * "0" means unset and shows a grey prompt. "1" shows male, and any other value shows female.
     * Both sex and newSex get the same value, so an untouched field is not submitted.
     */
    private void handleSex(String sexString) {
        sex = sexString;
        newSex = sexString;
        if (sex.equals("0")) {
            tv_sex.setTextColor(Color.rgb(154, 154, 154));
            tv_sex.setText("请选择性别");
        } else {
            tv_sex.setTextColor(Color.rgb(64, 64, 64));
            if (sex.equals("1")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
        }
        ll_sex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("选择性别");
                String[] sexString = {"男", "女", "取消"};
                // These codes run parallel to the labels. Item 0 maps to "1" and item 1 maps to
                // "2", while item 2 is the cancel entry and is skipped below.
                final String[] sexIndex = {"1", "2", "0"};
                builder.setItems(sexString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the third item is "cancel"
                        if (which != 2) {
                            newSex = sexIndex[which];
                            // The colour is switched from hint grey only when the loaded value was
                            // unset. Otherwise the label is already in normal text colour.
                            if (sex.equals("0")) {
                                tv_sex.setTextColor(Color.rgb(64, 64, 64));
                            }
                            if (which == 0) {
                                tv_sex.setText("男");
                            } else if (which == 1) {
                                tv_sex.setText("女");
                            }
                        }
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * When all three parts are empty, place becomes "" and a prompt is shown. Otherwise the parts
     * are joined with single spaces, for example province, city and district become "P C D".
     */
    private void handleResidence(HashMap<String, String> result) {
        resideprovince = result.get("resideprovince");
        residecity = result.get("residecity");
        residedist = result.get("residedist");
        newResideProvince = result.get("resideprovince");
        newResideCity = result.get("residecity");
        newResideDist = result.get("residedist");
        if (resideprovince.equals("") && residecity.equals("") && residedist.equals("")) {
            place = "";
            tv_place.setTextColor(Color.rgb(154, 154, 154));
            tv_place.setText("请选择所在省市");
        } else {
            place = resideprovince + " " + residecity + " " + residedist;
            tv_place.setTextColor(Color.rgb(64, 64, 64));
            tv_place.setText(place);
        }
        ll_place.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker with request code 300. Its answer arrives only if the host
                // activity forwards onActivityResult to this view.
                Intent intent = new Intent(context, ChoseCityActivity.class);
                ((Activity) context).startActivityForResult(intent, 300);

            }
        });
        ll_place.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copy prompt appears only when there is a place, so the hint text is never
                // copied.
                if (!place.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("复制所在地到剪贴板？");
                    builder.setTitle(context.getString(R.string.app_name));
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(place);
                            Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return false;
            }
        });
    }

    /**
     * Unlike the residence check, a birthday of all "0" also counts as empty. A known birthday is
     * shown unpadded, for example 1990-3-7.
     */
    private void handleBirthday(HashMap<String, String> result) {
        birthyear = result.get("birthyear");
        birthmonth = result.get("birthmonth");
        birthday = result.get("birthday");
        newBirthYear = result.get("birthyear");
        newBirthMonth = result.get("birthmonth");
        newBirthday = result.get("birthday");
        if ((birthyear.equals("") && birthmonth.equals("") && birthday.equals(""))
                || (birthyear.equals("0") && birthmonth.equals("0") && birthday.equals("0"))) {
            isBirthdayNull = true;
            tv_birthday.setTextColor(Color.rgb(154, 154, 154));
            tv_birthday.setText("请完善出生日期");
        } else {
            isBirthdayNull = false;
            tv_birthday.setTextColor(Color.rgb(64, 64, 64));
            tv_birthday.setText(birthyear + "-" + birthmonth + "-" + birthday);
        }
        ll_birthday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Presets the picker from the loaded date. Calendar months start at 0, so a stored
                // month "3" becomes 2. With no birthday, the picker opens at today.
                if (!isBirthdayNull) {
                    c.set(Integer.parseInt(birthyear), Integer.parseInt(birthmonth) - 1, Integer.parseInt(birthday));
                }
                DatePickerDialog dp = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker reports months from 0, so adding 1 restores the server's
                        // 1-based form. Picking March yields 2 + 1, which is stored as "3".
                        int inputmonth = monthOfYear + 1;
                        newBirthYear = String.valueOf(year);
                        newBirthMonth = String.valueOf(inputmonth);
                        newBirthday = String.valueOf(dayOfMonth);
                        // Only a label still showing the grey prompt needs its colour changed.
                        if (isBirthdayNull) {
                            tv_birthday.setTextColor(Color.rgb(64, 64, 64));
                        }
                        tv_birthday.setText(year + "-" + inputmonth + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });
    }


    /**
     * Acts only on ACTION_DOWN, yet returns true for every event on the two boxes so they never
     * toggle themselves. Touches on any other view return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppSettings appSettings = DigitApp.getInstance().getAppSettings();
        switch (v.getId()) {
            case R.id.cb_wechat:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (appSettings.wechatBound) {
                        // Code 1 stands for WeChat and code 2 for Weibo. The code travels through
                        // the password dialog back to onSubmit.
                        notifyUnBound(1, "解除微信帐号绑定后，将无法再使用该帐号登录数字尾巴");
                    } else {
                        wechatAuth();
                    }
                }
                return true;
            case R.id.cb_weibo:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (appSettings.weiboBound) {
                        notifyUnBound(2, "解除微博帐号绑定后，将无法再使用该帐号登录数字尾巴");
                    } else {
                        weiboAuth();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Only sends the authorization request with the userinfo scope. Nothing in this class receives
     * the reply, and the checkbox later follows the saved flag in onResume.
     */
    private void wechatAuth() {
        wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_selrenix";
        wxapi.sendReq(req);
    }

    /**
     * The listener forwards results as messages to ShareSDKHandler. Code 1 carries the platform as
     * obj, code 2 means error and code 3 means cancel, so all view work happens on the handler's
     * thread.
     */
    private void weiboAuth() {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(false);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                Message message = shareSDKHandler.obtainMessage();
                message.what = 1;
                message.obj = plat;
                shareSDKHandler.sendMessage(message);
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                shareSDKHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                shareSDKHandler.sendEmptyMessage(3);
            }
        });
        weibo.authorize();
    }

    /**
     * "关闭" only dismisses the dialog. "解除绑定" closes it and opens the password dialog, carrying the
     * platform code.
     */
    private void notifyUnBound(final int code, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setTitle(context.getString(R.string.app_name))
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("解除绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        verifyPassword(code);
                    }
                })
                .show();
    }

    /**
     * Requires the context to be an AppCompatActivity, because the dialog is shown through its
     * support fragment manager under the class name as tag.
     */
    private void verifyPassword(int code) {
        VerifyPasswordDialog.newInstance().setCallback(this)
                .setCode(code)
                .setTitle("解绑")
                .show((((AppCompatActivity) context)).getSupportFragmentManager(), VerifyPasswordDialog.class.getName());
    }

    /**
     * The code picks the matching unbind task, and any other code is ignored. The password is
     * passed as the task's execute argument.
     */
    @Override
    public void onSubmit(String password, int code) {
        if (code == 1) {
            new WechatUnbindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
        } else if (code == 2) {
            new WeiboUnBindTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
        }
    }

    /**
     * Finishes at once when every edit box matches its loaded text and every pending value equals
     * its loaded one. Otherwise it asks before discarding the changes.
     */
    public void quit() {
        popupInputMethodWindow();
        if (et_web.getText().toString().equals(website) &&
                et_sign.getText().toString().equals(bio) &&
                et_realname.getText().toString().equals(realname) &&
                sex.equals(newSex) &&
                resideprovince.equals(newResideProvince) &&
                residecity.equals(newResideCity) &&
                residedist.equals(newResideDist) &&
                birthyear.equals(newBirthYear) &&
                birthmonth.equals(newBirthMonth) &&
                birthday.equals(newBirthday)) {
            ((Activity) context).finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否放弃修改");
            builder.setTitle(context.getString(R.string.app_name));
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });
            // The "否" button needs no code, because the dialog closes on its own and the user
            // stays on the screen.
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Sends only the changed fields. The server keys differ from the field names: the website goes
     * as "site" and the sex as "gender". For example, editing only the signature sends {"bio":
     * text}.
     */
    public void submit() {
        if (dialog != null && !dialog.isShowing()) dialog.show();
        popupInputMethodWindow();
        HashMap<String, String> infoList = new HashMap<>();
        String web = et_web.getText().toString();
        String sign = et_sign.getText().toString();
        String name = et_realname.getText().toString();
        if (!web.equals(website)) infoList.put("site", web);
        if (!sign.equals(bio)) infoList.put("bio", sign);
        if (!name.equals(realname)) infoList.put("realname", name);
        if (!newSex.equals(sex)) infoList.put("gender", newSex);
        // Residence and birthday are sent as whole triples. A change to any single part sends all
        // three parts.
        if (!(newResideProvince.equals(resideprovince) && newResideCity.equals(residecity) && newResideDist.equals(residedist))) {
            infoList.put("resideprovince", newResideProvince);
            infoList.put("residecity", newResideCity);
            infoList.put("residedist", newResideDist);
        }
        if (!(newBirthYear.equals(birthyear) && newBirthMonth.equals(birthmonth) && newBirthday.equals(birthday))) {
            infoList.put("birthyear", newBirthYear);
            infoList.put("birthmonth", newBirthMonth);
            infoList.put("birthday", newBirthday);
        }

        // When nothing changed, the screen finishes without any network call.
        if (infoList.size() > 0) {
            new GetDataTaskMotifyInfo(infoList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * Clears the teardown flag so that later fetches update the views again.
     */
    @Override
    public void onStart() {
        isDestroy = false;
    }

    /**
     * Syncs the checkboxes with the saved bound flags. initInfo calls this too, not just the host.
     */
    public void onResume() {
        cbWechat.setChecked(DigitApp.getInstance().getAppSettings().wechatBound);
        cbWeibo.setChecked(DigitApp.getInstance().getAppSettings().weiboBound);
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
    }

    /**
     * A back press is routed through quit and consumed, while all other keys fall through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            quit();
            return true;
        }
        return false;
    }

    /**
     * Only request 300 with all three extras is accepted, and partial results are ignored. Only
     * the pending values and place change here, so submit still sees the difference from the
     * loaded ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 300) {
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("resideprovince")
                    && data.getExtras().containsKey("residecity")
                    && data.getExtras().containsKey("residedist")) {
                newResideProvince = data.getStringExtra("resideprovince");
                newResideCity = data.getStringExtra("residecity");
                newResideDist = data.getStringExtra("residedist");
                place = newResideProvince + " " + newResideCity + " " + newResideDist;
                tv_place.setTextColor(Color.rgb(64, 64, 64));
                tv_place.setText(place);
            }
        }
    }

    /**
     * Sends the changed-field map. A reply of "1" means success: the activity finishes and a toast
     * is shown. Any other string counts as failure, and null counts as a failed operation. The
     * progress dialog is dismissed in every case.
     */
    private class GetDataTaskMotifyInfo extends AsyncTask<Void, Void, String> {
        HashMap<String, String> infolist = new HashMap<String, String>();

        public GetDataTaskMotifyInfo(HashMap<String, String> infolist) {
            this.infolist = infolist;
        }

        @Override
        protected String doInBackground(Void... messages) {
            return ApiCaller.modifyUserInfo(infolist);

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("1")) {
                    ((Activity) context).finish();
                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Fetches the profile for uid. When the view has been destroyed, all UI work is skipped. A
     * null result shows a load-failure toast, and the refresh spinner is cleared on both outcomes.
     */
    private class GetDataTaskInfo extends AsyncTask<Void, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(Void... messages) {
            return ApiCaller.getUserInfo(uid);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            if (!isDestroy) {
                if (result != null) {
                    initInfo(result);
                } else {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Runs Weibo authorization results on the handler's looper. Message 1 shows the progress
     * dialog and starts WeiboLoginTask with the platform's stored data. Messages 2 and 3 dismiss
     * the dialog and report failure or cancellation.
     */
    @SuppressLint("HandlerLeak")
    private class ShareSDKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (dialog != null)
                        dialog.show();
                    new WeiboLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Platform) msg.obj).getDb());
                    break;
                case 2:
                    if (dialog != null)
                        dialog.dismiss();
                    Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if (dialog != null)
                        dialog.dismiss();
                    Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Sends the access token, the refresh_token value, the expiry (as a decimal string) and the
     * user id to the server. Binding counts as successful only when the message equals
     * "weibo_member_bind_succeed". On success the box is checked, the flag is saved and the
     * profile is fetched.
     */
    private class WeiboLoginTask extends AsyncTask<PlatformDb, Void, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(PlatformDb... params) {
            PlatformDb platformDb = params[0];
            String accessToken = platformDb.getToken();
            String refreshToken = platformDb.get("refresh_token");
            long expiredIn = platformDb.getExpiresIn();
            String userId = platformDb.getUserId();
            return ApiCaller.loginViaWeibo(accessToken, refreshToken, String.valueOf(expiredIn), userId);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            if (result.containsKey("message")) {
                if ("weibo_member_bind_succeed".equals(result.get("message"))) {
                    cbWeibo.setChecked(true);
                    DigitApp.getInstance().appSettings.weiboBound = true;
                    DigitApp.getInstance().persistSave();
                    new GetProfileTask().execute();
                } else
                    Toast.makeText(context, "微博绑定失败", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "微博绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress dialog before the request. Success is recognised only by the exact
     * message "解除绑定成功". On success the box is unchecked and the saved WeChat flag is cleared.
     */
    private class WechatUnbindTask extends AsyncTask<String, Void, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            String password = params[0];
            return ApiCaller.wechatUnbind(password);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            if (result.containsKey("message")) {
                if ("解除绑定成功".equals(result.get("message"))) {
                    cbWechat.setChecked(false);
                    DigitApp.getInstance().getAppSettings().wechatBound = false;
                    DigitApp.getInstance().persistSave();
                    Toast.makeText(context, "微信解绑成功", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "微信解绑失败", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "微信解绑失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the WeChat unbind task, but success here is the exact message "解绑成功". On
     * success the saved Weibo flag is cleared.
     */
    private class WeiboUnBindTask extends AsyncTask<String, Void, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null)
                dialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            String password = params[0];
            return ApiCaller.weiboUnbind(password);
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            if (result.containsKey("message")) {
                if ("解绑成功".equals(result.get("message"))) {
                    cbWeibo.setChecked(false);
                    DigitApp.getInstance().getAppSettings().weiboBound = false;
                    DigitApp.getInstance().persistSave();
                    Toast.makeText(context, "微博解绑成功", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "微博解绑失败", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "微博解绑失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on AsyncTask's default serial executor, unlike the other tasks here. On status
     * "success" it broadcasts the "login_sucess" action with the saved uid and username and hides
     * the keyboard. Any other status shows a login-failure toast.
     */
    private class GetProfileTask extends AsyncTask<Void, Void, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(Void... voids) {
            return ApiCaller.getProfile();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (result.containsKey("status") && "success".equals(result.get("status"))) {
                Intent intent = new Intent();
                intent.setAction("login_sucess");
                intent.putExtra("uid", DigitApp.getInstance().getAppSettings().uid);
                intent.putExtra("username", DigitApp.getInstance().getAppSettings().username);
                context.sendBroadcast(intent);

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }
}
