/*
 * Shows a full-screen popup over a parent view holding an action menu for one picture comment:
 * reply, quote, report and, for the comment's own author, delete. The constructor inflates the
 * layout and wires the listeners. show() creates the PopupWindow once, displays it at the bottom
 * and posts a message that slides the menu up. Each menu action and any touch reaching the
 * backdrop calls disMiss(), which posts a message that slides the menu down and dismisses the
 * window when that animation ends. Delete and report post to the server and report the outcome in
 * a toast; without login, actions open a dialog leading to LoginActivity.
 */
package com.selsario.digit.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.WhalePictureReplyActivity;
import com.selsario.digit.modle.WhalePictureComment;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;

public class WhalePictureCommentPopupMenu {

    /**
     * Null until the first show(), then reused by later calls; the hide path checks it for null
     * before dismissing.
     */
    private PopupWindow popupWindow;
    private Context mContext;
    private View view;
    private LinearLayout ll_menu;
    private WhalePictureComment comment;
    /**
     * Anchor for showAtLocation and for the reply input popup; showReplyInput does nothing while
     * it is null.
     */
    private View mParentView = null;

    public WhalePictureCommentPopupMenu(Context context, WhalePictureComment whalePictureComment, View parentView) {
        mContext = context;
        this.comment = whalePictureComment;
        mParentView = parentView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.reply_menu_popup,null);
        // Inflating with a null root drops the root's layout params, so full-size params are set
        // here by hand.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        initialize();
    }

    private void initialize() {
        // Touches on clickable menu rows are consumed by those rows, so this handler only sees
        // touches on the backdrop; returning true consumes them after starting the hide.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                disMiss();
                return true;
            }
        });

        // Returns false even for the back key, so the event is not consumed after the hide is
        // started.
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    disMiss();
                }
                return false;
            }
        });

        initViews();
    }

    private void initViews() {

        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        final LinearLayout ll_huifu = (LinearLayout) view.findViewById(R.id.ll_huifu);
        final LinearLayout ll_yinyong = (LinearLayout) view.findViewById(R.id.ll_yinyong);
        final LinearLayout ll_report = (LinearLayout) view.findViewById(R.id.ll_report);
        final LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        // The delete row gets a listener only when the logged-in uid equals the comment's author
        // id; otherwise no listener is attached. uid must not be null here, since equals is called
        // on it.
        if(DigitApp.getInstance().appSettings.uid.equals(comment.getAuthorId())) {
            ll_delete.setVisibility(View.VISIBLE);
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked again at click time because it can change while the menu is
                    // open.
                    if(DigitApp.getInstance().IsLogin()){
                        delete();
                    }else{
                        loginNotice();
                    }
                    // The confirmation or login dialog has its own window, so the menu slides away
                    // while that dialog stays open.
                    disMiss();
                }
            });
        }

        ll_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
                disMiss();
            }
        });

        ll_yinyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinYong();
                disMiss();
            }
        });

        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
                disMiss();
            }
        });
    }

    /**
     * True from the start of a hide animation until it ends or a delayed MENUPOPUP_HIDEENDED
     * arrives; while true, a further disMiss does not start a second animation.
     */
    private boolean hiding = false;
    /**
     * Show and hide both run as messages on the thread that built this menu, so their steps never
     * overlap.
     */
    private Handler animHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MENUPOPUP_HIDE:
                    if(!hiding) {
                        hiding = true;
                        if (ll_menu != null) {
                            final View view = ll_menu;
                            // Moves the menu from its place down by its own height; for a menu 300
                            // px tall it slides 300 px in animationTime ms.
                            Animation tranAnim = new TranslateAnimation(0, 0, 0, view.getHeight());
                            tranAnim.setDuration(animationTime);
                            view.startAnimation(tranAnim);
                            // The backdrop turns transparent at once when hiding starts, whereas
                            // on show it darkens only after the slide-in ends.
                            WhalePictureCommentPopupMenu.this.view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            tranAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The animation does not keep its end position, so hiding the
                                    // view first stops the menu from jumping back into place
                                    // before the window closes.
                                    view.setVisibility(View.GONE);
                                    if (null != popupWindow && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    // Cleared here so that the next disMiss, after a later show,
                                    // animates again.
                                    hiding = false;
                                }
                            });
                        }
                    }else{
                        // already hiding: clear the flag once the running animation should be over
                        animHandler.sendEmptyMessageDelayed(MENUPOPUP_HIDEENDED,animationTime);
                    }
                    break;
                case MENUPOPUP_HIDEENDED:
                    // Only clears the flag; if onAnimationEnd already cleared it, nothing changes.
                    hiding = false;
                    break;
                case MENUPOPUP_SHOW:
                    if (ll_menu != null) {
                        final View view = ll_menu;
                        view.setVisibility(View.VISIBLE);
                        // Starts one menu height below its place and ends at rest. If the menu has
                        // not been laid out yet, getHeight() is 0 and the slide has no movement.
                        Animation tranAnim = new TranslateAnimation(0, 0, view.getHeight(), 0);
                        tranAnim.setDuration(animationTime);
                        view.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Alpha 122 of 255 gives a half-dark backdrop once the menu is
                                // fully in view.
                                WhalePictureCommentPopupMenu.this.view.setBackgroundColor(Color.argb(122, 0, 0, 0));
                            }
                        });
                    }
                    break;
            }
        }
    };
    private static final int MENUPOPUP_SHOW = 0;
    private static final int MENUPOPUP_HIDE = 1;
    private static final int MENUPOPUP_HIDEENDED = 2;
    /**
     * Static and shared by every instance, used for both slides and for the delay before
     * MENUPOPUP_HIDEENDED.
     */
    private static int animationTime = 200;
    /**
     * The lock only covers posting the message; the hide itself runs later in the handler.
     */
    public synchronized void disMiss() {
        animHandler.sendEmptyMessage(MENUPOPUP_HIDE);
    }

    /**
     * Focusable so the popup receives key events, including the back key handled above. Any
     * exception from creating or showing the window is printed and swallowed, and then no show
     * message is sent.
     */
    public void show() {
        try {
            if (popupWindow == null) {
                popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);

            // Posted after showAtLocation so the slide runs on a menu already in the window.
            animHandler.sendEmptyMessage(MENUPOPUP_SHOW);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button sends the delete request, keyed by the comment's cid; the negative
     * button just closes the dialog.
     */
    private void delete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定删除该评论？");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ApiCallerForYii.postWhalePictureCommentDelete(comment.getCid(),null,deleteHttpCallback) ;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Checks contains("success") before the "error|" prefix, so a body like "error|x success"
     * counts as success. For "error|Not allowed" the toast shows "Not allowed". A null body, any
     * other body and doFail all show the same failure text.
     */
    private HttpCallback<String, String> deleteHttpCallback = new HttpCallback<String, String>() {

        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result != null) {

                if (result.contains("success")) {
                    Toast.makeText(mContext, "评论删除成功", Toast.LENGTH_SHORT).show();
                } else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "评论删除失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, "评论删除失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void doFail(Exception e) {
            Toast.makeText(mContext, "评论删除失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The positive button closes the dialog and then starts LoginActivity from mContext; the
     * negative button only closes it.
     */
    private void loginNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Login is checked before the reason list opens, not after a reason is picked.
     */
    private void report(){
        if(DigitApp.getInstance().IsLogin()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("举报理由");
            final String[] reason = {"违反社区准则", "恶意灌水、垃圾广告", "侵权内容、骚扰用户", "色情、政治等敏感信息", "取消"};
            builder.setItems(reason, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes 0 to 3 send the tapped text as the reason; index 4, the last entry,
                    // sends nothing.
                    if (which != 4) {
                        sendReport(reason[which]);
                    }
                }
            });
            builder.show();
        }else{
            loginNotice();
        }
    }

    private void yinYong(){
        if(DigitApp.getInstance().IsLogin()) {
           gotoReplyWithQuota();
        }else{
            loginNotice();
        }
    }

    /**
     * The receiving activity reads these extras by key, so the keys must match there. quote_pid
     * carries the comment's cid, and id carries its wid.
     */
    private void gotoReplyWithQuota(){
        Intent intent = new Intent(mContext,WhalePictureReplyActivity.class);
        intent.putExtra("id",comment.getWid());
        intent.putExtra("quote",comment.getComment());
        intent.putExtra("quote_author",comment.getAuthor());
        intent.putExtra("quote_pid",comment.getCid());
        mContext.startActivity(intent);
    }

    /**
     * Public so callers can start a reply without opening the menu; it uses the same login check
     * as the menu row.
     */
    public void reply() {
        if (DigitApp.getInstance().IsLogin()) {
            showReplyInput();
        } else {
            loginNotice();
        }
    }

    private void showReplyInput() {
        if (mParentView != null && comment != null) {
            // The input popup is built for this comment and shown over the same parent view as the
            // menu.
            WhalePictureReplyInputPopup whalePictureReplyInputPopup = new WhalePictureReplyInputPopup(mContext, comment);
            whalePictureReplyInputPopup.show(mParentView);
        }
    }

    private void sendReport(String message){
        // The reason text goes to the server as given; the outcome is handled by
        // reportHttpCallback below.
        ApiCallerForYii.postWhalePictureCommentReport(comment.getCid(),message,null,reportHttpCallback);

    }
    /**
     * Same result handling as deleteHttpCallback, with report messages: success if the body
     * contains "success", the text after "error|" if it has that prefix, otherwise a failure
     * toast.
     */
    private HttpCallback<String, String> reportHttpCallback = new HttpCallback<String, String>() {

        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result != null) {

                if (result.contains("success")) {
                    Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                } else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void doFail(Exception e) {
            Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
        }
    };
}
