/*
 * Shows a full-screen popup for typing a reply to either a comment or another reply, restores and
 * saves one shared draft, and posts the text in the background. Each constructor stores the target
 * and its type, then initialize inflates the layout and wires the touch, key, text and send
 * listeners. show must be called to attach the popup, and each dismissal saves the current text as
 * the draft. Send starts a notification, runs one of the two AsyncTasks and closes the popup. The
 * task's result handler parses a "true|" or "false|" prefix, replaces the notification and
 * broadcasts success or failure, using action names chosen by isMoreReply.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.modle.Comment;
import com.selsario.digit.modle.Reply;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ReplyInputViewPopup {
    public Context context;
    private View view;
    private PopupWindow popupWindow;
    private EditText et_reply_input;
    private ImageButton ib_reply_send;

    /**
     * type decides which model object is read: comment for REPLY_COMMENT, reply for REPLY_REPLY.
     * Each constructor sets only the matching one, so the other stays null.
     */
    private static final int REPLY_COMMENT = 0;
    private static final int REPLY_REPLY = 1;
    private int type = REPLY_COMMENT;

    /**
     * Only changes the broadcast action names, choosing the "moreReply" variants.
     */
    private boolean isMoreReply = false;

    private Comment comment;
    private Reply reply;

    /**
     * Stays null until showSendingNotification runs. The task callbacks and the success and
     * failure paths use it without a check, so that method must run before any task starts.
     */
    private NotificationManager ntm = null;
    /**
     * One id is shared by the sending, success and failure notifications, so each replaces the
     * previous one. initialize overwrites the default 400.
     */
    private int ntm_number = 400;

    public ReplyInputViewPopup(Context context, Comment comment) {
        this.context = context;
        this.comment = comment;
        this.type = REPLY_COMMENT;
        initialize();
    }

    public ReplyInputViewPopup(Context context, Reply reply) {
        this.context = context;
        this.reply = reply;
        this.type = REPLY_REPLY;
        initialize();
    }

    public ReplyInputViewPopup(Context context, Reply reply, boolean isMoreReply) {
        this.context = context;
        this.reply = reply;
        this.isMoreReply = isMoreReply;
        this.type = REPLY_REPLY;
        initialize();
    }

    @SuppressLint("InflateParams")
    private void initialize() {
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.reply_input_popup, null);
        LayoutParams layoutParams =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        Random ran = new Random();
        // Gives each popup a random id, so notifications from separate popups are unlikely to
        // replace each other. For example, nextInt() = -45000 gives 45000 % 20000 = 5000 and an id
        // of 21001.
        ntm_number= Math.abs(ran.nextInt())%20000 + 16001;

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view (the dimmed area around the input) closes
                // the popup; its dismiss listener saves the text as a draft.
                disMiss();
                return true;
            }
        });

        // Back closes the popup, but returning false still lets the event reach other handlers.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    disMiss();
                }

                return false;
            }
        });

        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // An alpha of 122 out of 255 is roughly half-transparent black, which dims the screen
        // behind the input.
        view.setBackgroundColor(Color.argb(122, 0, 0, 0));
        et_reply_input = (EditText) view.findViewById(R.id.et_reply_input);
        ib_reply_send = (ImageButton)view.findViewById(R.id.ib_reply_send);
        // Caps input at 600 characters. The draft restored below through setText also passes
        // through this filter.
        et_reply_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(600) });

        // The hint names the author of whichever target the constructor stored.
        if(type == REPLY_COMMENT) {
            et_reply_input.setHint("回复" + comment.getAuthor());
        } else {
            et_reply_input.setHint("回复" + reply.getAuthor());
        }

        et_reply_input.requestFocus();
        et_reply_input.addTextChangedListener(new TextWatcher(){

            public void onTextChanged(CharSequence s, int start, int before, int count){

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }

            // Shows the gray icon for empty text and the blue icon otherwise, so whitespace alone
            // still counts as content. The setText of the draft below also triggers this, so a
            // restored draft shows blue.
            public void afterTextChanged(Editable s){
                if(et_reply_input.getText().toString().equals("")){
                    ib_reply_send.setImageResource(R.drawable.ic_send_gray_24dp);
                }else{
                    ib_reply_send.setImageResource(R.drawable.ic_send_blue_24dp);
                }
            }
        });

        // Reloads settings before reading. The draft is a single field, not kept per target, so
        // text typed for one target reappears in a popup for any other.
        DigitApp.getInstance().persistLoad();
        String reply_draft = DigitApp.getInstance().appSettings.reply_draft;

        et_reply_input.setText(reply_draft);
        et_reply_input.setSelection(et_reply_input.getText().length());

        // Consuming the long press suppresses the field's default long-press handling.
        et_reply_input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The keyboard toggle is posted to the handler, so it runs after initialize has returned
        // rather than inline.
        popupInputMethodWindow();

        ib_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing. With no connection, only a toast is shown and the popup
                // stays open, so the text is kept.
                if(!et_reply_input.getText().toString().equals("")) {
                    if(!DigitApp.getInstance().isConnectNet()){
                        Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Must come before starting a task, because it is where ntm gets set.
                    showSendingNotification();

                    if(type == REPLY_COMMENT) {
                        new GetDataTaskPostComment().execute();
                    } else {
                        new GetDataTaskPostReply().execute();
                    }

                    // execute has already run onPreExecute on this thread, so the task has
                    // captured the text before the popup closes. The dismiss listener then saves
                    // the same text as the draft until a success clears it.
                    disMiss();
                }
            }
        });
    }

    /**
     * Does nothing if show was never called or the popup is already hidden.
     */
    public void disMiss(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(View parentView ) {
        try {
            // The window and its dismiss listener are created once per instance and reused by
            // later show calls.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(view,
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Loading first keeps other settings current before the whole settings
                        // object is saved.
                        DigitApp.getInstance().persistLoad();
                        DigitApp.getInstance().appSettings.reply_draft = et_reply_input.getText().toString();
                        DigitApp.getInstance().persistSave();
                    }
                });
            }
            // Focusable lets the EditText receive keyboard input and the popup receive the back
            // key.
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private  void popupInputMethodWindow() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);;
                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    /**
     * Posts a reply to an existing reply. Besides the reply's tid and pid, it sends the target
     * author's id, name and original text as extra arguments.
     */
    private class GetDataTaskPostReply extends AsyncTask<Object, Object, String> {
        String inputString = "";
        @Override
        protected void onPreExecute() {
            // Reads the field on the UI thread before the popup closes. doInBackground uses only
            // this copy and never touches the view.
            inputString = et_reply_input.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Map<String, String> replyArgs = new HashMap<>();
            replyArgs.put("recommentaid", reply.getAuthorid());
            replyArgs.put("replytoname", reply.getAuthor());
            replyArgs.put("oldmessage", reply.getComment());

            return ApiCaller.replyReply(reply.getTid(), reply.getPid(), inputString, replyArgs);
        }

        @Override
        protected void onPostExecute(String result) {

            // Clears the sending notice first. Both result paths then post their own notification
            // under the same id.
            ntm.cancel(ntm_number);
            // A null or empty result is a generic failure. "false|text" broadcasts whatever
            // follows the prefix; for example, "false|too short" sends "too short". Any other text
            // is also a generic failure.
            if(result == null || result.equals("")) {
                sendFailed();
                sendErrorBroadcast("回复失败");

            } else {
                if(result.startsWith("true|")){
                    sendSuccess();

                } else if(result.startsWith("false|")){
                    sendFailed();
                    String message = result.substring("false|".length(), result.length());
                    sendErrorBroadcast(message);

                } else {
                    sendFailed();
                    sendErrorBroadcast("回复失败");
                }
            }

        }
    }

    /**
     * Same flow as GetDataTaskPostReply, but it posts to the comment's tid and pid with no extra
     * arguments.
     */
    private class GetDataTaskPostComment extends AsyncTask<Object, Object, String> {
        String inputString = "";
        @Override
        protected void onPreExecute() {
            inputString = et_reply_input.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            return ApiCaller.replyComment(comment.getTid(), comment.getPid(), inputString);
        }

        @Override
        protected void onPostExecute(String result) {
            ntm.cancel(ntm_number);
            if(result == null || result.equals("")) {
                sendFailed();
                sendErrorBroadcast("回复失败");

            } else {
                if(result.startsWith("true|")){
                    sendSuccess();

                } else if(result.startsWith("false|")){
                    sendFailed();
                    String message = result.substring("false|".length(), result.length());
                    sendErrorBroadcast(message);

                } else {
                    sendFailed();
                    sendErrorBroadcast("回复失败");
                }
            }

        }
    }

    /**
     * Builds the in-progress notice and initializes ntm, which the later result handlers rely on.
     */
    private void showSendingNotification() {
        ntm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("回复发送中...")
                .setContentTitle("提交回复") // 设置通知栏标题
                .setContentText("发送中...")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setSmallIcon(R.drawable.ic_notification); // 设置通知小ICON

        Notification notification = mBuilder.build();
        ntm.notify(ntm_number, notification);
    }

    private void showSendSuccessNotification(){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_done_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setTicker("回复发送成功")
                .setContentTitle("发送成功")
                .setContentText("回复已发送");
        Notification notification = mBuilder.build();
        ntm.notify(ntm_number, notification);

        // The success notice is removed after 3000 ms, while a failure notice stays until the user
        // clears it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ntm.cancel(ntm_number);
            }
        }, 3000);
    }

    /**
     * Sends the failure text in the "value" extra. The action is "moreReply_replyFail" or
     * "reply_fail", depending on isMoreReply.
     */
    private void sendErrorBroadcast(String message) {
        Intent intentMessage = new Intent();
        if (isMoreReply) {
            intentMessage.setAction("moreReply_replyFail");
        } else {
            intentMessage.setAction("reply_fail");
        }
        intentMessage.putExtra("value", message);
        context.sendBroadcast(intentMessage);
    }

    /**
     * Stores the field's text, which dismissal leaves in place, as the draft so a failed reply can
     * be sent again from any popup.
     */
    private void sendFailed() {
        DigitApp.getInstance().persistLoad();
        DigitApp.getInstance().appSettings.reply_draft = et_reply_input.getText().toString();
        DigitApp.getInstance().persistSave();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_clear_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setTicker("回复发送失败")
                .setContentTitle("发送失败")
                .setContentText("回复未能成功发送");
       ;
        Notification notification = mBuilder.build();
        ntm.notify(ntm_number, notification);
    }

    /**
     * Clears the draft that the earlier dismissal saved, so the sent text is not restored next
     * time.
     */
    private void sendSuccess() {
        DigitApp.getInstance().persistLoad();
        DigitApp.getInstance().appSettings.reply_draft = "";
        DigitApp.getInstance().persistSave();

        showSendSuccessNotification();

        if (isMoreReply) {
            Intent intent = new Intent("moreReply_replySuccess");
            context.sendBroadcast(intent);
        } else {
            Intent intentMessage = new Intent();
            intentMessage.setAction("reply_ok");
            context.sendBroadcast(intentMessage);
        }

        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the popup's root view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
