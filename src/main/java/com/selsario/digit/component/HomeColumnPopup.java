/*
 * Shows a bottom menu inside a PopupWindow that fills the parent's width: the menu slides up into
 * view and slides back down before the window is dismissed. The menu holds a ViewPager of
 * caller-supplied pages and a row of dot indicators that tracks the current page. Show and hide
 * requests are posted as messages to a Handler, and the hiding flag, shared by the hide path and
 * isShowing(), stops a second hide from starting while one is still animating. setData must run,
 * from the constructor or later, before paging works, because it builds the dot array that the
 * page listener reads.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

import java.util.ArrayList;

public class HomeColumnPopup {
	/**
	 * Message codes handled by animhandler; HIDEENDED does nothing but clear the hiding flag after
	 * a delay.
	 */
	private static final int MENUPOPUP_HIDE = 1;// 隐藏关键帧
	private static final int MENUPOPUP_SHOW = 0;// 显示
	private static final int MENUPOPUP_HIDEENDED = 2;// 隐藏完关键帧
	PopupWindow popupWindow;
	View view;
	View main;
	View group;
	FrameLayout fr_menu;
	ImageView imageView;
	ImageView[] imageViews;
	/**
	 * Static, so every instance of this popup shares it; it holds the index of the selected page.
	 */
	private static int c_id = 0;
	ArrayList<View> list;
	LinearLayout ll_view_mode_container;
	ViewPager viewPager;

	Context context;
	/**
	 * Duration in milliseconds of both slide animations, and also the delay before a deferred
	 * HIDEENDED message clears hiding.
	 */
	private int animationTime = 200;
	boolean hiding = false;// 是否正在关闭，(关闭时无法再次关闭)
	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * creates this object.
	 */
	private Handler animhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENUPOPUP_SHOW:
				if (fr_menu != null) {
					final View view = fr_menu;
					view.setVisibility(View.VISIBLE);
					// The menu starts offset down by its own height and moves to 0, so it rises
					// from below; if the menu has not been laid out yet, getHeight() is 0 and no
					// slide is visible.
					TranslateAnimation tranAnim = new TranslateAnimation(
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, view.getHeight(),
							Animation.ABSOLUTE, 0);
					tranAnim.setDuration(animationTime);// 动画开始的时候是从下至上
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
							// The whole popup background is dimmed to alpha 122 of 255 only after
							// the menu has reached its place.
							HomeColumnPopup.this.view.setBackgroundColor(Color
									.argb(122, 0, 0, 0));
						}

					});
				}
				break;
			case MENUPOPUP_HIDE:
				// While hiding is true a slide-down is already running, so a repeated hide only
				// schedules HIDEENDED, which clears the flag after animationTime.
				if (!hiding) {
					hiding = true;
					if (fr_menu != null) {
						final View view = fr_menu;
						TranslateAnimation tranAnim = new TranslateAnimation(
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
								view.getHeight());
						tranAnim.setDuration(animationTime);// 动画从上至下
						view.startAnimation(tranAnim);
						// The dim is cleared at the start of the hide, before the menu slides
						// away.
						HomeColumnPopup.this.view.setBackgroundColor(Color.argb(0, 0, 0, 0));
						tranAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The window is dismissed only when the animation ends, so the
								// slide stays visible; resetting hiding here lets the next hide
								// run.
								view.setVisibility(View.GONE);
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								hiding = false;
							}

						});
					}
				} else {
					animhandler.sendEmptyMessageDelayed(MENUPOPUP_HIDEENDED,
							animationTime);
				}

				break;
			case MENUPOPUP_HIDEENDED:
				hiding = false;
				break;
			default:
				break;
			}
		};
	};

	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		/**
		 * 载入页面进去，用当前的position除以页面数组长度取余数是关键
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// The position is reduced modulo the page count; with 3 pages, position 5 maps to
				// page 2.
				View view = list.get(position % list.size());
				if (view instanceof ColumnPage) {
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				((ViewPager) container).addView(view, position % list.size());
			} catch (Exception e) {
			}
			// Returns the same view object that was added, which isViewFromObject matches by
			// identity.
			return list.get(position % list.size());
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {

		// 滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			position = position % list.size();
			// The reduced index goes into the static c_id and picks the dark dot; imageViews is as
			// long as list because setData sizes it from the same list.
			c_id = position;
			for (int i = 0; i < imageViews.length; i++) {
				// Marks the selected dot on each pass and whitens every other one; the result is
				// one dark dot at position.
				imageViews[position].setBackgroundResource(R.drawable.guide_dot_black2);
				if (c_id != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.guide_dot_white2);
				}
			}
		}

	}

	/**
	 * Inflates the popup layout and wires touch and back-key handling; pages are set up only when
	 * the list is non-empty, otherwise setData must be called before paging.
	 */
	public HomeColumnPopup(Context context, ArrayList<View> list) {
		this.context = context;
		this.list = list;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.home_column_popup, null);
		group = view.findViewById(R.id.viewGroup);
		fr_menu = (FrameLayout) view.findViewById(R.id.fr_menu);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// 处理popup事件
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the root view, and is not taken by the menu or its pages,
				// starts the hide and is consumed.
				dissMiss();
				return true;
			}
		});

		// 设置按键监听
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dissMiss();
					// Returning false lets the back key go on to other handlers after the hide has
					// started.
					return false;// 系统返回事件不会被拦截
				}
				return false;
			}
		});

		if (list != null && list.size() > 0) {
			setData(list);
		}

	}

	/**
	 * Only posts a message; the hide itself runs later on the handler's thread.
	 */
	public synchronized void dissMiss() {
		animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
	};

	public void show(View parent, int[] location, int w, int h, int style) {
		// -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT; a new PopupWindow
		// is created on every call.
		popupWindow = new PopupWindow(view, -1, -2);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1]);
		// The slide-up is posted after showAtLocation, so it runs once the window is attached.
		animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
	}

	public boolean isShowing() {
		// A popup that is partway through its slide-down counts as not showing.
		return popupWindow != null && popupWindow.isShowing() && !hiding;
	}

	/**
	 * 初始化数据
	 */
	public void setData(ArrayList<View> list) {
		this.list = list;
		// Each page gets one dot, sized and spaced by scaling 8 and 2 by Define.DENSITY; a density
		// of 2 gives 16 px dots with 4 px margins.
		imageViews = new ImageView[list.size()]; // 将小点的数组初始化长度
		for (int i = 0; i < this.list.size(); i++) {
			// 循环判断将小点图片增加到组
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (8 * Define.DENSITY), (int) (8 * Define.DENSITY)));
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lParams.setMargins((int) (2 * Define.DENSITY),
					(int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY),
					(int) (2 * Define.DENSITY));
			imageViews[i] = imageView; // 给数组赋值
			// 默认进入时数组中的第一个背景为深色，其他为浅色
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.guide_dot_black2);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.guide_dot_white2);
			}
			((ViewGroup) group).addView(imageView); // 分别将小点的View增加到父容器中
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
		// Returns the pager to the first page, which matches the dark first dot set in the loop
		// above.
		viewPager.setCurrentItem(0);
		c_id = 0;
	}

	/**
	 * Passes the category name on to each page that is a ColumnPage and skips other page views.
	 */
	public void refreshButton(String categoryName) {
		for (int i = 0; i < list.size(); i++) {
			View view = list.get(i);
			if (view instanceof ColumnPage) {
				((ColumnPage) view).refreshButton(categoryName);
			}
		}
	}

	/**
	 * Writes the new height into fr_menu's existing RelativeLayout params; if fr_menu has no
	 * params yet, nothing changes.
	 */
	public void setMenuHeight(int height) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fr_menu
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
		}

	}

	public void setPageIndexVisible(boolean visible) {
		if (visible) {
			group.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the space of the dot row in the layout, so hiding the dots does not
			// shift the pager.
			group.setVisibility(View.INVISIBLE);
		}
	}

}
