/*
 * Bottom menu popup with three buttons: two forward to the callback's photocamera and photoselect
 * methods, and the third closes the menu. show creates a fresh PopupWindow and posts a show
 * message; animhandler then slides the menu frame up from below and dims the backdrop when the
 * slide ends. Closing by the cancel button, a backdrop touch, the back key or dissMiss posts a
 * hide message. That message clears the dim, slides the frame down and dismisses the window when
 * the animation finishes. The hiding flag blocks a second hide during that slide and makes
 * isShowing report false meanwhile.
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

public class PhotoPopup {

	FrameLayout fr_menu;
	LinearLayout ll_view_mode_container;
	Context context;
	View view;

	Button btn_sina, btn_email,btn_cancle;
	
	PopupWindow popupWindow;
	PhotoPopupCallback callback;

	public PhotoPopup(Context context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.photo_popup, null);

		btn_sina = (Button)view.findViewById(R.id.btn_sina);
		btn_email = (Button) view.findViewById(R.id.btn_email);
		btn_cancle = (Button)view.findViewById(R.id.btn_cancle);
		
		fr_menu = (FrameLayout)view.findViewById(R.id.fr_menu);

	
		// Any touch reaching the root view closes the menu and is consumed, so the backdrop acts
		// as a cancel area.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissMiss();
				return true;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener()
		{
              @Override
              public boolean onKey(View v, int keyCode,
                              KeyEvent event) {
                      // Closes on the back key. Returning false leaves the key event to further
                      // handling.
                      if (keyCode == KeyEvent.KEYCODE_BACK) {
                     	 dissMiss();
                      }
                      return false;
              }
      });
		
		// btn_sina leads to photocamera and btn_email to photoselect; neither closes the popup
		// here.
		btn_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.photocamera();
				}
			}
		});
		btn_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.photoselect();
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
	
	/**
	 * Only posts a message, so the hide runs on the handler's thread after the current event
	 * finishes.
	 */
	public synchronized void dissMiss() {
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
	}

	public void setPhotoPopupCallback(PhotoPopupCallback callback) {
		this.callback = callback;
	}

	/**
	 * Duration in milliseconds of both slides and of the delayed reset of hiding.
	 */
	private int animationTime = 200;

	public void show(View parentView, int[] location, int width, int height,
			int animation) {
		
		// A new window is created on each call, and a hide later dismisses only the most recent
		// one held in popupWindow.
		popupWindow = new PopupWindow(view, width, height);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
				location[0], location[1]);
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing() && !hiding;
	}

	/**
	 * True from the start of a hide until its slide ends.
	 */
	boolean hiding = false;

	private static final int MENUPOPUP_SHOW = 0;
	private static final int MENUPOPUP_HIDE = 1;
	private static final int MENUPOPUP_HIDEENDED = 2;
	
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructs the popup.
	 */
	private Handler animhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENUPOPUP_SHOW:
				if (fr_menu != null) {
					final View view = fr_menu;
					
					view.setVisibility(View.VISIBLE);
					// Starts the frame shifted down by its current height and slides it to its
					// laid-out position.
					TranslateAnimation tranAnim = new TranslateAnimation(0, 0,
							view.getHeight(), 0);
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
									// The dim, black at alpha 122 of 255, appears only after the
									// slide finishes.
									PhotoPopup.this.view.setBackgroundColor(Color
											.argb(122, 0, 0, 0));
						}
					});
				}
				break;
			case MENUPOPUP_HIDEENDED:
				hiding = false;
				break;
			case MENUPOPUP_HIDE:
				if (!hiding) {
					hiding = true;
					if (fr_menu != null) {
						final  View view = fr_menu;
						
						TranslateAnimation tranAnim = new TranslateAnimation(0,
								0, 0, view.getHeight());
						tranAnim.setDuration(animationTime);
						view.startAnimation(tranAnim);
						// The dim is cleared at the start of the hide, before the slide.
						PhotoPopup.this.view
								.setBackgroundColor(Color.argb(0, 0, 0, 0));
						tranAnim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The frame is set to GONE before the window is dismissed, and the
								// next show sets it visible again.
								view.setVisibility(View.GONE);
								if (popupWindow != null && popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								hiding = false;
							}
						});
					}
				}else {
					// A hide requested while one is running does not start another slide; it
					// schedules a reset of hiding after animationTime.
					animhandler.sendEmptyMessageDelayed(MENUPOPUP_HIDEENDED,
							animationTime);
				}
			default:
				break;
			}
		}
	};

	public void setData(ArrayList<View> list) {
	}

	public interface PhotoPopupCallback {
		void photoselect();

		void photocamera();
	}

}
