/*
 * Shows a full-screen, dimmed input popup for replying either to a picture comment or to another
 * reply, and posts the typed text through ApiCallerForYii. Each constructor picks the mode and
 * builds the view, and show() puts it on screen. Tapping send raises an "in progress"
 * notification, posts the reply and closes the popup. The shared HTTP callback then replaces that
 * notification with a success or failure one under the same random id, and sends a broadcast whose
 * action depends on isMoreReply. Unsent text is kept in the app settings' reply_draft: it is
 * loaded when the popup opens, saved on dismiss and on failure, and cleared on success.
 */
package com.selsario.digit.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.modle.WhalePictureReply;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WhalePictureReplyInputPopup {

	/**
	 * Mode values kept in type: REPLY_COMMENT works from the comment field and REPLY_REPLY from
	 * the reply field, and each constructor sets only the field that matches its mode.
	 */
	private final static int REPLY_COMMENT = 0;
	private final static int REPLY_REPLY = 1;

	private View view;
    private PopupWindow popupWindow;

    private Context context;
    private EditText et_reply_input;
    private ImageButton ib_reply_send;

    private int type = REPLY_COMMENT;

    private WhalePictureComment comment;
    private WhalePictureReply reply;

    /**
     * Only changes which broadcast actions are sent after a send; the request itself is the same
     * either way.
     */
    private boolean isMoreReply = false;

    /**
     * Set in showSendingNotification, which the send button calls before posting, so the later
     * success and failure paths can reuse it.
     */
    private NotificationManager ntm=null;
    /**
     * One id is shared by the sending, success and failure notifications of this popup, so each
     * one replaces the previous one; initialize overwrites this starting value with a random one.
     */
    private int ntm_number = 400;

    public WhalePictureReplyInputPopup(Context context, WhalePictureComment comment){
        this.context = context;
        this.comment = comment;
        this.type = REPLY_COMMENT;

        initialize();
    }

    public WhalePictureReplyInputPopup(Context context, WhalePictureReply reply){

        this.context = context;
        this.reply = reply;
        this.type = REPLY_REPLY;

        initialize();
    }

    /**
     * Same as the reply constructor, but isMoreReply switches the success and failure broadcasts
     * to their "whalePictureMoreReply_" actions.
     */
    public WhalePictureReplyInputPopup(Context context, WhalePictureReply reply, boolean isMoreReply){

        this.context = context;
        this.reply = reply;
        this.isMoreReply = isMoreReply;
        this.type = REPLY_REPLY;

        initialize();
    }

    private void initialize() {

        LayoutInflater popInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = popInflater.inflate(R.layout.reply_input_popup, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Random rand = new java.util.Random();
        // Example: a random int of 45123 gives 45123 % 20000 = 5123, and 5123 + 16001 = 21124;
        // spreading ids this way makes it unlikely that two popups' notifications replace each
        // other.
        this.ntm_number = Math.abs(rand.nextInt())%20000+16001;

        // Touching the dimmed backdrop closes the popup. Its dismiss listener saves the typed text
        // so the next popup can restore it in initViews.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disMiss();

                // Consuming the event keeps the touch from going any further once the popup has
                // been told to close.
                return true;
            }
        });

        // Back closes the popup; returning false leaves the key event unconsumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        disMiss();
                }
                return false;
            }
        });

        initViews();
    }

    /**
     * Wires up the inflated views: input limit and hint, restored draft, soft keyboard and send
     * handler. It needs view to be already inflated by initialize.
     */
    private void initViews() {

        // Semi-transparent black (alpha 122 of 255) dims whatever lies behind the full-screen
        // popup.
        view.setBackgroundColor(Color.argb(122, 0, 0, 0));
        et_reply_input = (EditText)view.findViewById(R.id.et_reply_input);
        ib_reply_send = (ImageButton)view.findViewById(R.id.ib_reply_send);
        // Caps input at 600 characters, so longer pastes or drafts are cut to that length.
        et_reply_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});

        // The hint names the author being replied to, and type decides whether that is the
        // comment's author or the reply's author.
        if(type == REPLY_COMMENT)
            et_reply_input.setHint("回复"+comment.getAuthor());
        else
            et_reply_input.setHint("回复"+reply.getAuthor());

        et_reply_input.requestFocus();

        et_reply_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is gray while the box is empty and blue once there is text, which
                // matches the click handler ignoring empty input.
                if(et_reply_input.getText().toString().equals("")){
                    ib_reply_send.setImageResource(R.drawable.ic_send_gray_24dp);
                } else {
                    ib_reply_send.setImageResource(R.drawable.ic_send_blue_24dp);
                }
            }
        });

        // Reloads the persisted settings before reading, so the draft is the one the last popup
        // saved.
        DigitApp.getInstance().persistLoad();
        String reply_draft = DigitApp.getInstance().appSettings.reply_draft;
        // setText also fires the watcher added above, so a restored draft turns the send icon blue
        // straight away.
        et_reply_input.setText(reply_draft);
        // Moves the cursor after the restored text; with an empty draft this is position 0.
        et_reply_input.setSelection(et_reply_input.getText().length());


        et_reply_input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the EditText's own long-press handling,
                // such as text selection, does not start.
                return true;
            }
        });

        popupInputMethodWindow();

        ib_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = et_reply_input.getText().toString();
                // Empty input does nothing and the popup stays open.
                if(!inputString.equals("")) {

                    if(!DigitApp.getInstance().isConnectNet()){
                        // When offline, only a toast is shown; the popup stays open and the text
                        // is kept.
                        Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                    } else {

                        // Must come before replyComment or replyReply because it sets ntm, which
                        // the callback's success and failure paths use.
                        showSendingNotification();

                        if (type == REPLY_COMMENT) {
                            replyComment(inputString);
                        } else
                            replyReply(inputString);

                        // Closing fires the dismiss listener, which saves the current text as the
                        // draft; a later success clears it and a failure saves it again.
                        disMiss();
                    }
                }
            }
        });
    }

    /**
     * Does nothing if show() was never called or the popup is already closed.
     */
    public void disMiss() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public void show(View parentView) {
        try {
            // The window is built once and reused by later show() calls, so the dismiss listener
            // is attached only once.
            if(popupWindow == null) {
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Loading first keeps other settings current before the whole settings
                        // object is saved.
                        DigitApp.getInstance().persistLoad();
                        // Any text left in the box, including text that was just sent, becomes the
                        // draft that the next popup restores.
                        DigitApp.getInstance().appSettings.reply_draft = et_reply_input.getText().toString();
                        DigitApp.getInstance().persistSave();
                    }
                });
            }
            // Focusable, so the EditText receives typing and the popup receives the back key.
            popupWindow.setFocusable(true);
            // Anchored to the bottom of parentView's window; because the popup is full size, it
            // covers the whole window.
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }  catch (Exception e){
            // Failures while showing are only printed, and the popup then does not appear.
            e.printStackTrace();
        }
    }



    /**
     * Posts the keyboard toggle with zero delay, so it runs on a later pass of the current
     * thread's message loop, after construction has finished.
     */
    private void popupInputMethodWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput opens the keyboard when it is hidden; if the keyboard is already
                // showing, the toggle hides it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    private void replyComment(String inputString) {

        if(comment != null) {
            Map<String, String> replyInfo = new HashMap<String, String>();
            // A reply to a comment only names that comment as its parent.
            replyInfo.put("parent_id", comment.getCid());

            ApiCallerForYii.postWhalePictureReply(comment.getWid(), inputString, replyInfo, null, replyHttpCallback);
        }
    }

    private void replyReply(String inputString) {
        if(reply != null) {
            Map<String, String> replyInfo = new HashMap<String, String>();
            // A reply to a reply keeps the same top-level parent, and also names the reply being
            // answered and its author as the addressee.
            replyInfo.put("parent_id", reply.getParentId());
            replyInfo.put("reply_id", reply.getCid());
            replyInfo.put("to_uid", reply.getAuthorId());

            ApiCallerForYii.postWhalePictureReply(reply.getWid(), inputString, replyInfo, null, replyHttpCallback);
        }
    }



    private void showSendingNotification(){
        ntm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("回复发送中...")
                .setContentTitle("提交回复")
                .setContentText("发送中...")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setSmallIcon(R.drawable.ic_notification);
        // Posting under ntm_number lets the success or failure notification replace this one
        // later.
        ntm.notify(ntm_number,mBuilder.build());
    }


    /**
     * Replaces the sending notification under the same id and removes it after 3000 ms, so a
     * success leaves nothing behind in the notification shade.
     */
    private void showSendSuccessNotification(){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_done_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setTicker("回复发送成功")
                .setContentTitle("发送成功")
                .setContentText("回复已发送");

        ntm.notify(ntm_number,mBuilder.build());


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ntm.cancel(ntm_number);
            }
        }, 3000);
    }





    /**
     * Shared by both reply paths: transformed passes the raw server string through unchanged, and
     * doSuccess sorts it into success or failure.
     */
    private HttpCallback<String, String> replyHttpCallback = new HttpCallback<String, String>()
    {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if(result != null) {
                // Any response containing "success" anywhere counts as sent, and both modes take
                // the same path.
                if (result.contains("success")) {
                    if (type == REPLY_COMMENT) {
                        sendSuccess();
                    } else
                        sendSuccess();
                } else if(result.startsWith("error|")) {

                    // Example: "error|too long" becomes "too long", which is passed on in the
                    // failure broadcast.
                    String message = result.substring("error|".length());
                    sendFailed();
                    sendErrorBroadcast(message);

                } else {
                    // Unrecognised responses, null results and request failures all report the
                    // same generic failure text.
                    sendFailed();
                    sendErrorBroadcast("回复失败");
                }
            } else {
                sendFailed();
                sendErrorBroadcast("回复失败");
            }
        }

        @Override
        public void doFail(Exception e) {
            sendFailed();
            sendErrorBroadcast("回复失败");
        }
    };


    /**
     * Broadcasts the failure message in the "value" extra; the action tells listeners whether the
     * reply came from the more-replies screen.
     */
    private void sendErrorBroadcast(String message){

        Intent intentMessage = new Intent();

        if(isMoreReply)
            intentMessage.setAction("whalePictureMoreReply_ReplyFail");
        else
            intentMessage.setAction("whalePictureReplyFail");

        intentMessage.putExtra("value", message);
        context.sendBroadcast(intentMessage);
    }


    private void sendFailed(){
        // Removes the sending notification before posting the failure one under the same id.
        ntm.cancel(ntm_number);

        DigitApp.getInstance().persistLoad();
        // Keeps the unsent text as the draft, so the next popup restores it.
        DigitApp.getInstance().appSettings.reply_draft = et_reply_input.getText().toString();
        DigitApp.getInstance().persistSave();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_clear_white_24dp)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
                .setTicker("回复发送失败")
                .setContentTitle("发送失败")
                .setContentText("回复未能成功发送");

        // Unlike the success notification, this one is not removed automatically.
        ntm.notify(ntm_number, mBuilder.build());
    }


    /**
     * Clears the draft, shows the self-removing success notification, broadcasts success and then
     * hides the keyboard.
     */
    private void sendSuccess(){
        ntm.cancel(ntm_number);

        DigitApp.getInstance().persistLoad();
        // If this runs after the popup has closed, it overwrites the text the dismiss listener
        // just saved, so the sent reply is not offered again.
        DigitApp.getInstance().appSettings.reply_draft = "";
        DigitApp.getInstance().persistSave();

        showSendSuccessNotification();

        if(isMoreReply) {
            Intent intent = new Intent("whalePictureMoreReply_ReplySuccess");
            context.sendBroadcast(intent);
        }else {
            Intent intentMessage = new Intent();
            intentMessage.setAction("whalePictureReplySuccess");
            context.sendBroadcast(intentMessage);
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the popup view's window token to close the keyboard that was opened for it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
