/*
 * Shows a bottom sheet of share targets in a PopupWindow, laid out as ViewPager pages of six
 * platforms each, with dot indicators when there is more than one page. init inflates the layout
 * and builds the pages; show displays the window and posts a show message to animhandler, which
 * slides the menu up, while dissMiss posts a hide message that slides it down and dismisses the
 * window when that animation ends. A tap on a platform is routed by the constructor's type: the
 * topic and daily-speech types pass the article and parent view from setData to their util
 * classes, and otherwise share dispatches on the platform name using the ShareData from
 * setShareData. ShareSDK reports results back to this object as its PlatformActionListener, and
 * each result is shown as a toast.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.MyPlatform;
import com.selsario.digit.util.ShareDailySpeechUtil;
import com.selsario.digit.util.ShareTopicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareColumnPopup implements PlatformActionListener {
    /**
     * Type codes for the third constructor; any other value leaves both flags false, so taps go
     * through share and need shareData.
     */
    public static final int TOPIC = 1;
    public static final int DAILY_SPEECH = 2;

    private LinearLayout llMenu;
    /**
     * Assigned at field initialization, before any constructor body runs, so the two-argument
     * constructor can replace it before init builds the pages.
     */
    private ArrayList<MyPlatform> platforms = Define.getSharePlatforms();
    private Context context;
    private PopupWindow popupWindow;
    private View parentView;
    private Article article;
    private ShareData shareData;

    private View view;
    private ViewPager viewPager;
    private LinearLayout ll_viewGroup;
    private ImageView[] imageViews;
    private int pagesize;

    /**
     * Set at most once, in the constructor; the item click handler checks isTopic before
     * isDailySpeech.
     */
    private boolean isTopic = false;
    private boolean isDailySpeech = false;

    /**
     * Message codes handled by animhandler.
     */
    private static final int MENUPOPUP_SHOW = 0;
    private static final int MENUPOPUP_HIDE = 1;

    public ShareColumnPopup(Context context) {
        init(context);
    }

    /**
     * If the list is null or empty, init skips initData and the pager gets no adapter.
     */
    public ShareColumnPopup(Context context, ArrayList<MyPlatform> platforms) {
        this.platforms = platforms;
        init(context);
    }

    public ShareColumnPopup(Context context, int type) {
        if (type == TOPIC) {
            isTopic = true;
        } else if (type == DAILY_SPEECH) {
            isDailySpeech = true;
        }
        init(context);
    }

    public void setData(Article article, View parentView) {
        this.article = article;
        this.parentView = parentView;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    /**
     * Must run after platforms and the type flags are set, because initData reads both the list
     * and context while building pages.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mLayoutInflater.inflate(R.layout.share_column_popup, null);
        ll_viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        llMenu = (LinearLayout) view.findViewById(R.id.ll_menu);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Touches that no child consumes reach the root view, so a tap on the area around the menu
        // closes the popup; returning true consumes it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dissMiss();
                return true;
            }
        });

        // Returning false lets the key event continue; the back key calls dissMiss on both down
        // and up, but the second hide message finds hiding already true and is ignored.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dissMiss();
                }
                return false;
            }
        });

        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        if (platforms != null && platforms.size() > 0) {
            initData();
        }
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable lets the window take key input, which the back-key listener needs.
        popupWindow.setFocusable(true);
    }

    /**
     * Only posts a message, so the hide runs on the handler's looper thread in order behind any
     * pending show.
     */
    public synchronized void dissMiss() {
        animhandler.sendEmptyMessage(MENUPOPUP_HIDE);
    }

    /**
     * From KitKat on, the window is placed at dropDownLocation's x and y; below that it drops down
     * under parentView and dropDownLocation is not read.
     */
    public void show(View parentView, int[] dropDownLocation, int width, int height, int flag) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, dropDownLocation[0], dropDownLocation[1]);
        } else {
            popupWindow.showAsDropDown(parentView);
        }
        // The slide-in starts through the handler after the window is shown, so llMenu is attached
        // when it animates.
        animhandler.sendEmptyMessage(MENUPOPUP_SHOW);
    }

    /**
     * True from the start of a hide animation until it ends; during that span isShowing returns
     * false and extra hide messages do nothing.
     */
    boolean hiding = false;
    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the popup.
     */
    private Handler animhandler = new Handler() {
        private int animationTime = 200;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MENUPOPUP_SHOW:
                    if (hiding) {
                        hiding = false;
                    }
                    if (llMenu != null) {
                        llMenu.setVisibility(View.VISIBLE);
                        // Slides from one menu height below its place up to its place; if llMenu
                        // has not been laid out yet, getHeight is 0 and there is no visible slide.
                        Animation tranAnim = new TranslateAnimation(0, 0, llMenu.getHeight(), 0);
                        tranAnim.setDuration(animationTime);
                        llMenu.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                llMenu.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The dim backdrop, alpha 122 of 255, appears only after the menu
                                // finishes sliding in.
                                view.setBackgroundColor(Color.argb(122, 0, 0, 0));
                            }
                        });
                    }
                    break;
                case MENUPOPUP_HIDE:
                    if (!hiding) {
                        hiding = true;
                        if (llMenu != null) {
                            // Slides down by the menu's height; the backdrop is cleared at once,
                            // but the window is dismissed and hiding reset only when the animation
                            // ends.
                            Animation tranAnim = new TranslateAnimation(0, 0, 0, llMenu.getHeight());
                            tranAnim.setDuration(animationTime);
                            llMenu.startAnimation(tranAnim);
                            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            tranAnim.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    llMenu.setVisibility(View.GONE);
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    hiding = false;
                                }
                            });
                        }
                    }

                    break;
            }
        }
    };


    public boolean isShowing() {
        return (popupWindow != null && popupWindow.isShowing() && !hiding);
    }

    private void initData() {
        // Ceiling division into pages of six: 8 platforms give 8 % 6 = 2, so 8 / 6 + 1 = 2 pages;
        // 12 give 2 pages; 5 give 1.
        if (platforms.size() % 6 > 0) {
            pagesize = (platforms.size() / 6) + 1;
        } else {
            pagesize = platforms.size() / 6;
        }
        // Dots are built only for more than one page, so imageViews stays null otherwise;
        // onPageSelected checks the same condition before using it.
        if (pagesize > 1) {
            imageViews = new ImageView[pagesize];
            for (int i = 0; i < pagesize; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView
                        .getLayoutParams();
                // Two units of margin on each side, scaled by Define.DENSITY and truncated to int.
                lParams.setMargins((int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY),
                        (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY));

                imageViews[i] = imageView;
                // The first dot starts highlighted to match setCurrentItem(0) below.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                }
                ll_viewGroup.addView(imageView);
            }
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyListener());
        viewPager.setCurrentItem(0);
    }

    /**
     * Builds each page on demand as a grid holding that page's slice of platforms.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagesize;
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
         * Slice bounds for a page: with 8 platforms, page 1 is the last, so from = 6, last = 8 % 6
         * = 2 and to = 8, giving items 6 and 7; with 12, last is 0 and the last page takes a full
         * six.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.shareplatform_tab_view, null);
            WrapHeightGridView gvPlatform = (WrapHeightGridView) view.findViewById(R.id.gv_platform);
            ArrayList<MyPlatform> currentPlatforms = new ArrayList<MyPlatform>();
            int from = position * 6;
            int to = (position + 1) * 6;
            if ((position + 1) == pagesize) {
                int last = platforms.size() % 6;
                to = last != 0 ? from + last : from + 6;
            }
            for (int i = from; i < to; i++) {
                currentPlatforms.add(platforms.get(i));
            }
            final SharePlatformAdapter sharePlatformAdapter = new SharePlatformAdapter(context, currentPlatforms);
            gvPlatform.setAdapter(sharePlatformAdapter);
            // The click position is within this page, so the platform comes from this page's
            // adapter, not the full list; every tap closes the popup, even when no share branch
            // runs.
            gvPlatform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isTopic) {
                        shareTopic((MyPlatform) sharePlatformAdapter.getItem(position));
                    } else if (isDailySpeech) {
                        shareDailySpeech((MyPlatform) sharePlatformAdapter.getItem(position));
                    } else if (shareData != null) {
                        share((MyPlatform) sharePlatformAdapter.getItem(position));
                    }
                    dissMiss();
                }

            });
            // A freshly inflated page has no parent, so it is added to the pager here.
            if (view.getParent() == null) {
                ((ViewPager) container).addView(view);
            }
            // The page view itself is the key object, which is what the identity check in
            // isViewFromObject expects.
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved.
            return null;
        }

    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Resets every dot to gray and then marks the selected page's dot blue.
         */
        @Override
        public void onPageSelected(int position) {
            if (pagesize > 1) {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                    if (position == i) {
                        imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue);
                    }
                }
            }
        }

    }

    /**
     * The util gets this popup, the parent view and the article; if setData was not called,
     * article is null and the tap does nothing.
     */
    private void shareTopic(MyPlatform platform) {
        if (article != null) {
            new ShareTopicUtil(context, this, parentView, article, platform);
        }
    }

    private void shareDailySpeech(MyPlatform platform) {
        if (article != null) {
            new ShareDailySpeechUtil(context, this, parentView, article, platform);
        }
    }

    /**
     * Matches the platform name against the ShareSDK NAME constants and two literal names, and
     * does nothing for any other name; the branches read shareData, so a direct caller must set it
     * first.
     */
    public void share(MyPlatform platform) {
        if (platform.getName().equals(SinaWeibo.NAME)) {
            shareToWeibo();
        } else if (platform.getName().equals(Wechat.NAME)) {
            shareToWechat();
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            shareToWechatMoments();
        } else if (platform.getName().equals(Email.NAME)) {
            shareToEmail();
        } else if (platform.getName().equals("复制")) {
            copy();
        } else if (platform.getName().equals("more")) {
            toSystemShare();
        }
    }

    /**
     * The client check comes before any content is built; Weibo is sent only text and an image
     * path.
     */
    private void shareToWeibo() {
        if (!(ShareSDK.getPlatform(SinaWeibo.NAME)).isClientValid()) {
            Toast.makeText(context, "未安装微博客户端", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(shareData.getText(SinaWeibo.NAME));
            sp.setImagePath(shareData.getImagePath(SinaWeibo.NAME));
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(this);
            weibo.share(sp);
        }
    }

    private void shareToWechat() {
        if (!(ShareSDK.getPlatform(Wechat.NAME)).isClientValid()) {
            Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setTitle(shareData.getTitle(Wechat.NAME));
            shareParams.setText(shareData.getText(Wechat.NAME));
            shareParams.setImagePath(shareData.getImagePath(Wechat.NAME));
            // A web URL makes this a webpage share carrying the link; without one it is sent as an
            // image share.
            if (shareData.hasWebUrl()) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareData.getWebUrl(Wechat.NAME));
            } else {
                shareParams.setShareType(Platform.SHARE_IMAGE);
            }

            Platform sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
            sharePlatform.setPlatformActionListener(this);
            sharePlatform.share(shareParams);
        }

    }

    /**
     * Same parameters as the Wechat branch, sent through the moments platform.
     */
    private void shareToWechatMoments() {
        if (!(ShareSDK.getPlatform(WechatMoments.NAME)).isClientValid()) {
            Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setTitle(shareData.getTitle(WechatMoments.NAME));
            shareParams.setText(shareData.getText(WechatMoments.NAME));
            shareParams.setImagePath(shareData.getImagePath(WechatMoments.NAME));
            if (shareData.hasWebUrl()) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setUrl(shareData.getWebUrl(WechatMoments.NAME));
            } else {
                shareParams.setShareType(Platform.SHARE_IMAGE);
            }

            Platform sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
            sharePlatform.setPlatformActionListener(this);
            sharePlatform.share(shareParams);
        }
    }

    /**
     * Unlike the other SDK branches, email is shared without a client check.
     */
    private void shareToEmail() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareData.getTitle(Email.NAME));
        shareParams.setText(shareData.getText(Email.NAME));
        shareParams.setImagePath(shareData.getImagePath(Email.NAME));

        Platform sharePlatform = ShareSDK.getPlatform(Email.NAME);
        sharePlatform.setPlatformActionListener(this);
        sharePlatform.share(shareParams);
    }

    private void copy() {
        // Uses the older android.text ClipboardManager, which takes plain text through setText.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(shareData.getText("复制"));
        Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the key "more" to each ShareData getter and hands the results to the system chooser.
     */
    private void toSystemShare() {
        String activityTitle = "分享";
        String msgTitle = shareData.getTitle("more");
        String msgText = shareData.getText("more");
        String imgPath = shareData.getImagePath("more");
        shareMsg(activityTitle, msgTitle, msgText, imgPath);
    }

    private void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/*");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(context, "com.selsario.digit.fileProvider",f));

                } else {
                    Uri uri = Uri.fromFile(f);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // Duplicates the text under sms_body for messaging apps that read that extra.
        intent.putExtra("sms_body", msgText);
        // Needed to start an activity when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps a source object; subclasses return the title, text, link and image for each target,
     * keyed by platform name: a ShareSDK NAME constant or one of the two literal names used in
     * share.
     */
    public abstract static class ShareData<T> {

        T object;

        public ShareData(T obj) {
            object = obj;
        }

        public final T getObject() {
            return object;
        }

        protected abstract boolean hasWebUrl();

        protected abstract String getTitle(String Platform);

        protected abstract String getText(String Platform);

        protected abstract String getWebUrl(String Platform);

        protected abstract String getImageUrl(String Platform);

        protected abstract String getImagePath(String Platform);
    }

}
