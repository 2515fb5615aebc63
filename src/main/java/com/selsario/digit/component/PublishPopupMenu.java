/*
 * Builds a full-screen popup of publish entries and turns a tap on an entry into opening the
 * matching composer screen. Each entry gets its own AnimatorTouchListener: a press scales the
 * entry up and a release scales it back down. A release counts as a click only if the finger did
 * not drag too far. A click first checks login: logged-out users get a login dialog, the topic
 * entry slides in a group chooser whose pick opens the topic composer, and the other entries open
 * their activity after a short delay. Callers construct the menu, then call show(parentView) and
 * disMiss().
 */
package com.selsario.digit.component;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadShuaiActivity;
import com.selsario.digit.activity.WriteTopicActivity;
import com.selsario.digit.activity.WriteWhalePictureActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.UserDataUtil;

import java.util.ArrayList;

public class PublishPopupMenu
{
	/**
	 * Used to inflate the layout, build the login dialog and start every composer and login
	 * activity.
	 */
	private Context context;
	private PopupWindow popupWindow;
	private View view;
	private LinearLayout llContent;
	private LinearLayout llGroup;
	private ViewPaperGalleryChoseGroup viewPaperGalleryChoseGroup;
	private LinearLayout llPublishTopic;
	private LinearLayout llPublishThread;
	private LinearLayout llPublishPicture;
	private LinearLayout llPublishSecondHand;
	
	/**
	 * Sent as the "fid" extra only to WriteThreadActivity; the topic path sends the chosen group's
	 * fid instead.
	 */
	private String communityFid = "2";
	
	/**
	 * The default type for AnimatorTouchListener; click() has no branch for it, so an entry of
	 * this type animates but does nothing.
	 */
	private static final int PUBLISH_ANIMATOR = 0;
	private static final int PUBLISH_TOPIC = 1;
	private static final int PUBLISH_THREAD = 2;
	private static final int PUBLISH_PICTURE = 3;
	private static final int PUBLISH_SECONDHAND = 4;
	
	public PublishPopupMenu(Context context)
	{
		this.context = context;
		init();
	}
	
	private void init()
	{
		// The layout is inflated without a parent, so the popup's MATCH_PARENT size below is what
		// sizes it.
		view = LayoutInflater.from(context).inflate(R.layout.publish_popup, null);
		initView();
		
		popupWindow = new PopupWindow(view,  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.anim_publish);
		// Focusable plus outside-touchable lets the window take key input and be dismissed by
		// touches outside it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		// A touch that reaches the root view dismisses the popup; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				disMiss();
				return false;
			}
		});
	}
	
	private void initView()
	{
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		llGroup = (LinearLayout) view.findViewById(R.id.ll_group);
		// Empty until initGroup() fills it, which happens only when the topic entry's slide
		// animation starts.
		viewPaperGalleryChoseGroup = (ViewPaperGalleryChoseGroup) view.findViewById(R.id.vp_chose_group);
		
		llPublishTopic = (LinearLayout) view.findViewById(R.id.ll_publish_topic);
		llPublishTopic.setOnTouchListener(new AnimatorTouchListener(PUBLISH_TOPIC));
		
		llPublishThread = (LinearLayout) view.findViewById(R.id.ll_publish_thread);
		llPublishThread.setOnTouchListener(new AnimatorTouchListener(PUBLISH_THREAD));
		
		llPublishPicture = (LinearLayout) view.findViewById(R.id.ll_publish_picture);
		llPublishPicture.setOnTouchListener(new AnimatorTouchListener(PUBLISH_PICTURE));
		
		llPublishSecondHand = (LinearLayout) view.findViewById(R.id.ll_publish_secondhand);
		llPublishSecondHand.setOnTouchListener(new AnimatorTouchListener(PUBLISH_SECONDHAND));
		
		ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				disMiss();
			}
		});
	}

	/**
	 * Copies the sorted groups into a fresh list, hands it to the chooser and sets the pick
	 * handler; it runs each time the slide animation starts, so the chooser is refilled on every
	 * topic tap. A null group is ignored and the popup stays open.
	 */
	private void initGroup()
	{
		ArrayList<Group> groups = new ArrayList<Group>();
		groups.addAll(UserDataUtil.getSortGroups());
		viewPaperGalleryChoseGroup.setData(groups);
		viewPaperGalleryChoseGroup.setListener(new ViewPaperGalleryChoseGroup.ChoseGroupClickListener()
		{
			public void click(Group group)
			{
				if (group != null)
				{
					Intent intent = new Intent(context, WriteTopicActivity.class);
					intent.putExtra("fid", group.getFid());
					intent.putExtra("broadcast", "grouphome");
					context.startActivity(intent);
					disMiss();
				}
			}
		});
	}
	
	/**
	 * Slides the publish entries out to the left while the group pane slides in to 0 from
	 * Define.widthPx, both over 300ms. For example, with llContent 1080px wide, it moves from 0 to
	 * -1080 while llGroup moves from Define.widthPx to 0. At the start the group pane is made
	 * visible and filled; at the end the entries are set to GONE.
	 */
	private void setTransformAnimator()
	{
		AnimatorSet animatorset = new AnimatorSet();
		ObjectAnimator animX = ObjectAnimator.ofFloat(llContent, "translationX", 0, -llContent.getWidth());
		ObjectAnimator animGroupX = ObjectAnimator.ofFloat(llGroup, "translationX", Define.widthPx, 0);
		animatorset.play(animX).with(animGroupX);
		animatorset.setDuration(300);
		animatorset.addListener(new AnimatorListener()
		{
			public void onAnimationStart(Animator animation)
			{
				llGroup.setVisibility(View.VISIBLE);
				initGroup();
			}
			
			public void onAnimationRepeat(Animator animation)
			{
			}
			
			public void onAnimationEnd(Animator animation)
			{
				llContent.setVisibility(View.GONE);
			}
			
			public void onAnimationCancel(Animator animation)
			{
			}
		});
		animatorset.start();
	}
	
	/**
	 * Login prompt: the positive button closes the dialog and opens LoginActivity, and the
	 * negative button only closes it.
	 */
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("没有登录，请登录");
		builder.setTitle("注意");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public boolean isShowing()
	{
		return popupWindow != null && popupWindow.isShowing();
	}
	
	/**
	 * Checks for null and for whether the popup is showing, so it can be called repeatedly,
	 * including from delayed runnables that fire after the popup has already closed.
	 */
	public void disMiss()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Anchored at 0,0 with no gravity; given the MATCH_PARENT size, the popup covers the parent's
	 * window. A null parent does nothing.
	 */
	public void show(View parentView)
	{
		if (parentView != null && popupWindow != null)
		{
			popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
	
	/**
	 * One instance per entry, so press position, drag state and running animation are kept per
	 * entry. type picks the action in click().
	 */
	private class AnimatorTouchListener implements OnTouchListener
	{
		private AnimatorSet animatorset;
		private float downX = 0;
		private float downY = 0;
		private boolean isMoved;
		/**
		 * Ignores repeated DOWN events until an UP arrives, and the reverse, so each press and
		 * release animation starts only once per gesture.
		 */
		private boolean isInDownAnimator;
		private boolean isInUpAnimator;
		private int type = PUBLISH_ANIMATOR;
		
		public AnimatorTouchListener(int type)
		{
			this.type = type;
		}
		
		public boolean onTouch(final View view, MotionEvent event)
		{
			// Marks the gesture as a drag once the finger is more than 30 * Define.DENSITY from
			// the press point. For example, with DENSITY 3 the threshold is 90px, and a move of
			// (60, 80) gives a distance of 100, so isMoved becomes true.
			if (event.getAction() == MotionEvent.ACTION_MOVE && spacing(downX, event.getX(), downY, event.getY()) > 30 * Define.DENSITY)
			{
				isMoved = true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN && !isInDownAnimator)
			{
				isInDownAnimator = true;
				isInUpAnimator = false;
				downX = event.getX();
				downY = event.getY();
				if (animatorset != null)
				{
					// Cancels any unfinished scale animation first, so two animator sets never
					// drive scaleX/scaleY at once.
					animatorset.cancel();
				}
				animatorset = new AnimatorSet();
				
				ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.15F);
				ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.15F);
				
				animatorset.play(animX).with(animY);
				animatorset.setDuration(200);
				animatorset.start();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP && !isInUpAnimator)
			{
				isInDownAnimator = false;
				isInUpAnimator = true;
				downX = 0;
				downY = 0;
				
				if (animatorset != null)
				{
					animatorset.cancel();
				}
				animatorset = new AnimatorSet();
				
				ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 1.15F, 1F);
				ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 1.15F, 1F);
				
				animatorset.play(animX).with(animY);
				animatorset.setDuration(200);
				animatorset.start();
				
				// A drag suppresses the click; isMoved is cleared here, so the next gesture starts
				// fresh.
				if (!isMoved)
				{
					click();
				}
				else
				{
					isMoved = false;
				}
			}
			// Never consumes the event, so other handlers still see it.
			return false;
		}
		
		/**
		 * Login is checked at release time rather than when the popup is built.
		 */
		private void click()
		{
			if(DigitApp.getInstance().IsLogin()){
				if (type == PUBLISH_TOPIC)
				{
					setTransformAnimator();
				}
				else if (type == PUBLISH_THREAD)
				{
					// Starts the activity 125ms after release, while the 200ms shrink animation is
					// still running, and then closes the popup.
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							Intent intent = new Intent(context, WriteThreadActivity.class);
							intent.putExtra("fid", communityFid);
							context.startActivity(intent);
							disMiss();
						}
					}, 125);
				}
				else if (type == PUBLISH_PICTURE)
				{
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							Intent intent = new Intent(context, WriteWhalePictureActivity.class);
							context.startActivity(intent);
							disMiss();
						}
					}, 125);
				}
				else if (type == PUBLISH_SECONDHAND)
				{
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							Intent intent = new Intent(context, WriteThreadShuaiActivity.class);
							context.startActivity(intent);
							disMiss();
						}
					}, 125);
				}
			}
			else
			{
				// Logged-out users get the login dialog and the popup closes, whatever entry was
				// tapped.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						showLoginDialog();
						disMiss();
					}
				}, 125);
				
			}
		}
		
		/**
		 * Straight-line distance between the press point and the current point. Note the argument
		 * order: both x values come first, then both y values.
		 */
		private double spacing(float downX,float moveX,float downY,float moveY)
		{
			float x = moveX - downX;
			float y = moveY - downY;
			return Math.sqrt(x * x + y * y);
		}
	}
}
