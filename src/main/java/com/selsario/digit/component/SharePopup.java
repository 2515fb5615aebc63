/*
 * Shows a share menu in a PopupWindow that slides up from the bottom and then dims the area behind
 * it. show() creates the popup and posts a show message to animhandler. Any touch on the root
 * view, the back key or the cancel button calls dissMiss(), which posts a hide message; the
 * handler slides the menu down, clears the dim and dismisses the popup when the animation ends.
 * The hiding flag is shared by the handler, isShowing() and repeated hide requests. The two share
 * buttons forward to the registered callback.
 */
package com.selsario.digit.component;

import android.content.Context;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selsario.digit.R;

import java.util.ArrayList;

public class SharePopup {
	
	public interface SharePopupCallback {
		public void sinaShare();
		public void emailShare();
	}
    PopupWindow popupWindow;
    Context context;
    SharePopupCallback callback;
    /**
     * Duration in milliseconds of both slide animations, and the delay before a repeated hide
     * request clears the hiding flag.
     */
    public static int animationTime = 200;
    private static final int MENUPOPUP_SHOW = 0;
    /** 消失中 */
    private static final int MENUPOPUP_HIDE = 1;
    /** 消失结束 */
    private static final int MENUPOPUP_HIDEENDED = 2;
    /**
     * True from the start of the hide animation until it ends, so isShowing() reports false while
     * the menu is still sliding away.
     */
    boolean hiding = false;
    LinearLayout ll_view_mode_container;
    
    Button btn_sina,btn_email,btn_cancle;
    FrameLayout fr_menu;
    View view;
    
	public SharePopup(Context context) {
		this.context = context;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = li.inflate(R.layout.share_popup, null);
		
		btn_sina = (Button) view.findViewById(R.id.btn_sina);
		btn_email = (Button) view.findViewById(R.id.btn_email);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		fr_menu = (FrameLayout) view.findViewById(R.id.fr_menu);
		
		// Every touch that reaches the root view dismisses, including touches on the menu that no
		// button consumes; returning true consumes the event.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
		// Returns false even for back, so the event still propagates after the hide is posted.
		view.setOnKeyListener(new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
	                dissMiss();
	            }
	            return false;
	        }
	    });
		
		btn_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.sinaShare();					
				}
			}
		});
		
		btn_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.emailShare();					
				}
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissMiss();
			}
		});
		
	}
	
	
	
	
    /** 动画处理的handler */
    private Handler animhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The menu starts one full height below its place and slides to 0; a 240 px menu
            // starts 240 px down. The half-transparent black background is applied only in
            // onAnimationEnd, after the slide finishes.
            case MENUPOPUP_SHOW: {
            	if (fr_menu != null) {
            		final View view = fr_menu;
            		view.setVisibility(View.VISIBLE);
                	
            		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, view.getHeight(), 0);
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
							SharePopup.this.view.setBackgroundColor(Color.argb(122, 0, 0, 0));
						}
					});
            	}
            	break;
            }
                
            // A first hide clears the dim at once, slides the menu down by its height and
            // dismisses the popup in onAnimationEnd. A hide that arrives while one is running only
            // schedules HIDEENDED, which clears the flag after animationTime.
            case MENUPOPUP_HIDE: {
            	if (!hiding) {
            		hiding = true;
            		if (fr_menu != null) {
            			View view = fr_menu;
            			TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, view.getHeight());
                		tranAnim.setDuration(animationTime);
                		view.startAnimation(tranAnim);
                		SharePopup.this.view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                		final View view1 = view;
                		
                		tranAnim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								view1.setVisibility(View.GONE);
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								hiding = false;
							}
						});
            		}
            		
            	} else {
            		animhandler.sendEmptyMessageDelayed(MENUPOPUP_HIDEENDED, animationTime);
            	}
            	break;
            }
            case MENUPOPUP_HIDEENDED:
                hiding = false;
                break;
            default:
                break;
            }
        }
    };
	public synchronized void dissMiss() {
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
	}
	
	public void setSharePopupCallback(SharePopupCallback callback) {
		this.callback = callback;
	}
	
	public void setData(ArrayList<View> viewlist) {
	}
	
	/**
	 * Builds a new PopupWindow on each call and places it at position[0], position[1] in window
	 * coordinates. It is focusable so key events such as back reach the root view's key listener.
	 */
	public void show(View contentview, int position[], int width, int height, int animation) {
		popupWindow = new PopupWindow(view, width, height);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentview, Gravity.NO_GRAVITY, position[0],
				position[1]);
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
		
	}
	
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing() && !hiding;
	}
}
