/*
 * Image carousel on a ViewFlipper whose ImageView children take turns showing bitmaps supplied by
 * a callback. Setting the callback rebuilds the children: one ImageView, or two when there is more
 * than one image. Horizontal flings, an optional Timer and setCurrentIndex all move a logical
 * index, load the matching bitmap into the child that is about to be shown, and recycle that
 * child's previous bitmap. The timer thread only posts to a Handler, so view changes run on the
 * thread that built the view. dealloc stops the timer and recycles the children's bitmaps.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.selsario.digit.DigitApp;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.math.RandomUtils;

public class GestureViewFlipper extends ViewFlipper {

	/**
	 * Logical position in the callback's image list, kept apart from which child is on screen.
	 */
	private int index = 0;
	/**
	 * Minimum horizontal travel in pixels, and minimum speed in pixels per second, for a fling to
	 * switch images.
	 */
	private final int FLING_MIN_DISTANCE = 100;
	private final int FLING_MIN_VELOCITY = 100;
	/**
	 * Id given to each ImageView child so the code can find it again with findViewById.
	 */
	private final int IMAGE_VIEW_ID = 100;
	private GestureViewFlipperCallback listener;
	
	private Handler handler = new AnimHandler(this);
	
	private boolean animEnable;
	private boolean flipEnable;
	private boolean randomEnable;
	/**
	 * Fade duration and timer period, in milliseconds; setAnimTime changes both.
	 */
	private int animDuration = 1000;
	private int animInterval = 10000;
	private Animation inAnim;
	private Animation outAnim;
	
	private Timer timer;
	private TimerTask task;
	
	private GestureDetector gestureDetector;
	
	public GestureViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		inAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		outAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		inAnim.setDuration(animDuration);
		outAnim.setDuration(animDuration);   
		inAnim.setInterpolator(new AccelerateInterpolator());
		outAnim.setInterpolator(new AccelerateInterpolator());

		
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			
			// Returning true from onDown makes the detector keep following the gesture; without
			// it, flings and taps would not be reported.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				boolean result = false; 
				// Taps are forwarded only when a callback is set and it reports at least one
				// image.
				if (listener!=null && listener.countOfImage()>=1) {
					if (listener != null) {
						listener.onSingleTapUp();
					}
					result = super.onSingleTapUp(e);
				}
				return result;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,float velocityY) {
				Log.d("touch", "GestureViewFlipper onFling");
				boolean result = false;
				// Flings act only when there is at least one image and flipEnable is set.
				if (listener!=null && listener.countOfImage()>=1 && flipEnable) {
					// A gesture with a missing event, or one that moved more vertically than
					// horizontally, does nothing; for example dx 80 and dy 120 is ignored.
					if (e1 == null || e2 == null || Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY())) {
						
					}else if( e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY ){
						//left
						index++;
						// A right-to-left fling moves forward and wraps at the end; with 3 images,
						// index 2 becomes 3 and then 0.
						if (index>=listener.countOfImage()) {
							index = 0;
						}
						
						setInAnimation(inAnim);
						setOutAnimation(outAnim);
						
						// The next child in order, wrapping to 0, is the one showNext() will
						// display, so it receives the new bitmap before the switch.
						int childIndex = indexOfChild(getCurrentView())+1;
						if (childIndex>=getChildCount()) {
							childIndex = 0;
						}
						View child = getChildAt(childIndex);
						ImageView iv = (ImageView) child.findViewById(IMAGE_VIEW_ID);
						BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
						iv.setImageBitmap(listener.getView(index));
						// The old bitmap is recycled only after the ImageView has switched to the
						// new one, so the view never holds a recycled bitmap.
						if(drawable != null){
							Bitmap current = drawable.getBitmap();
							if(current != null && !current.isRecycled()){
								current.recycle();
							}
						}
						showNext();
						if (listener!=null) {
							listener.changeView(index);
						}
					} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						//right
						index--;
						// Backward wrap: with 3 images, index 0 becomes 2.
						if (index < 0) {
							index = listener.countOfImage()-1;
						}
						
						setInAnimation(inAnim);
						setOutAnimation(outAnim);

						// The previous child, wrapping to the last one, is what showPrevious()
						// will display.
						int childIndex = indexOfChild(getCurrentView())-1;
						if (childIndex < 0) {
							childIndex = getChildCount()-1;
						}
						View child = getChildAt(childIndex);
						ImageView iv = (ImageView) child.findViewById(IMAGE_VIEW_ID);
						BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
						iv.setImageBitmap(listener.getView(index));
						if(drawable != null){
							Bitmap current = drawable.getBitmap();
							if(current != null && !current.isRecycled()){
								current.recycle();
							}
						}
						showPrevious();
						if (listener!=null) {
							listener.changeView(index);
						}
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * 设置动画使能   true使能  false不使能
	 * @param animEnable
	 */
	public void setAnimEnable(boolean animEnable) {
		this.animEnable = animEnable;
	}
	
	/**
	 * 设置滑动切换使能   true使能  false不使能
	 */
	public void setFlipEnable(boolean enable) {
		this.flipEnable = enable;
	}
	/**
	 * 设置初始显示的图片是否为随机
	 * @param enable
	 */
	public void setRandomEnable(boolean enable) {
		this.randomEnable = enable;
	}
	
	/**
	 * 设置图片动画显示的间隔时间，及动画过场时间
	 * @param interval
	 * @param duration
	 */
	public void setAnimTime(int interval,int duration) {
		// The new duration applies to the fades at once; the interval only takes effect at the
		// next setAnimType() call.
		this.animInterval = interval;
		this.animDuration = duration;
		inAnim.setDuration(animDuration);
		outAnim.setDuration(animDuration); 
	}
	
	/**
	 * 开始计时动画，图片多于一张且动画使能时生效
	 */
	public void setAnimType() {
		// Needs more than one image and animEnable; otherwise any running timer is left as it is.
		if (listener!=null && listener.countOfImage()>1 && animEnable) {
			// The old task and timer are cancelled before new ones are made, so only one schedule
			// posts ticks.
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer!=null) {
				timer.cancel();
				timer =  null;
			}
			timer  = new Timer();
			task = new TimerTask() {
				
				@Override
				public void run() {
					// Runs on the Timer's background thread, so it only sends a message; the view
					// is changed in animHandle on the handler's thread.
					handler.sendEmptyMessage(0);
				}
			};
			// The first tick comes after one interval, then one every interval; the default is
			// 10000 ms.
			timer.schedule(task,animInterval,animInterval);
		}
	}
	
	//动画切换
	private void animHandle() {
		// The same forward step as a left fling, but gated by animEnable instead of flipEnable,
		// and it needs only one image.
		if (animEnable && listener!=null && listener.countOfImage()>0) {
			index++;
			if (index>=listener.countOfImage()) {
				index = 0;
			}
			setInAnimation(inAnim);
			setOutAnimation(outAnim);
			
			int childIndex = indexOfChild(getCurrentView())+1;
			if (childIndex>=getChildCount()) {
				childIndex = 0;
			}
			View child = getChildAt(childIndex);
			ImageView iv = (ImageView) child.findViewById(IMAGE_VIEW_ID);
			BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
			iv.setImageBitmap(listener.getView(index));
			if(drawable != null){
				Bitmap current = drawable.getBitmap();
				if(current != null && !current.isRecycled()){
					current.recycle();
				}
			}
			showNext();
			listener.changeView(index);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("touch", "GestureViewFlipper "+event.getAction());
		    return gestureDetector.onTouchEvent(event);
	}
	
	public void addImageChilds(int index) {
		// Adds a full-size FIT_XY child only when index is below the image count; it is built with
		// the application context.
		if (listener != null&&listener.countOfImage() - 1 >= index) {
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			ImageView imageView = new ImageView(DigitApp.getInstance());
			imageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(fParams);
			imageView.setImageBitmap(listener.getView(index));

			addView(imageView);
			// The id is set after addView; later lookups by IMAGE_VIEW_ID depend on it.
			imageView.setId(IMAGE_VIEW_ID);
		}
	}
	
	/**
	 * 重置显示图片的下标,index的值要以0开始
	 */

	public void setCurrentIndex(int index) {
		// Calls countOfImage before any null check, so a callback must already be set; only an
		// index that is too large wraps to 0.
		if (index>=listener.countOfImage()) {
			index = 0;
		}
		this.index = index;
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer!=null) {
			timer.cancel();
			timer =  null;
		}
		// Loads the image for the new index into the child on screen and recycles its old bitmap.
		// The timer stays stopped unless animEnable restarts it.
		int childIndex = indexOfChild(getCurrentView());
		if (childIndex>=getChildCount()) {
			childIndex = 0;
		}
		View child = getChildAt(childIndex);
		ImageView iv = (ImageView) child.findViewById(IMAGE_VIEW_ID);
		
		BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
		iv.setImageBitmap(listener.getView(index));
		if(drawable != null){
			Bitmap current = drawable.getBitmap();
			if(current != null && !current.isRecycled()){
				current.recycle();
			}
		}
		if( listener!=null ) {
			listener.changeView(index);
		}
		// The timer cancelled above is restarted here, so the next automatic step comes a full
		// interval after this call.
		if (animEnable) {
			setAnimType();
		}
	}
	
	/**
	 * 获取当前显示图片的下标,index的值要以0开始
	 */
	
	public int getCurrentIndex() {
		return index;
	}
	/**
	 * 设置监听，并重建显示的图片子视图
	 * @param listener
	 */
	public void setGestureViewFlipperCallback(GestureViewFlipperCallback listener) {
		this.listener = listener;
		// Old children are removed before the rebuild, even when the new callback is null or has
		// no images.
		this.removeAllViews();
		if (listener == null||listener.countOfImage()<1) {
			return;
		}
		index = 0;
		if (randomEnable&&listener.countOfImage()>1) {
			// The remainder of a random number picks the starting image; for example 17 % 5 gives
			// 2.
			index = RandomUtils.nextInt()%listener.countOfImage();
		}
		addImageChilds(index);
		if( listener!=null ) {
			listener.changeView(index);
		}
		// With more than one image, a second child is preloaded with the next one, so forward
		// steps have a child to reuse; for example, start 4 of 5 preloads image 0.
		if (listener.countOfImage()>1) {
			addImageChilds((index+1)%listener.countOfImage());
		}
	}
	
	/**
	 * Static, and holds the view only through a weak reference, so queued messages do not keep the
	 * view reachable themselves.
	 */
	static class AnimHandler extends Handler {
        private WeakReference<GestureViewFlipper> view;

        public AnimHandler(GestureViewFlipper view) {
            this.view = new WeakReference<GestureViewFlipper>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            GestureViewFlipper us = this.view.get();
            // Every message, whatever its what value, advances the carousel by one step.
            us.animHandle();
        }
    }
	
	/**
	 * 释放资源,清除bitmap，释放定时器
	 */
	public void dealloc() {
		// The timer is stopped first so no tick arrives while the bitmaps are being recycled.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer!=null) {
			timer.cancel();
			timer =  null;
		}
		if (listener != null&&listener.countOfImage()>0) {
			for (int i=0;i< getChildCount();i++) {
				View child = getChildAt(i);
				if (child != null) {
					ImageView iv = (ImageView) child.findViewById(IMAGE_VIEW_ID);
					
					BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
					if(drawable != null){
						Bitmap current = drawable.getBitmap();
						if(current != null && !current.isRecycled()){
							// The image is cleared before the bitmap is recycled, so the view no
							// longer references it.
							iv.setImageDrawable(null);
							current.recycle();
						}
					}
				}
			}
		}
		this.removeAllViews();
	}
	
	/**
	 * countOfImage gives the number of images, getView the bitmap at a zero-based position,
	 * changeView is told of each index change, and onSingleTapUp is called on taps.
	 */
	public interface GestureViewFlipperCallback {
		public int countOfImage();
		public Bitmap getView(int pos);
		public void changeView( int pos);
		public void onSingleTapUp();
	}
}
