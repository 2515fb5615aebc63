/*
 * Shows a list of local image file paths as swipeable pages separated by an 80dp margin drawable,
 * and reports each newly selected index to an optional callback. setData attaches a fresh
 * MyAdapter. GIF paths are drawn by Glide into a plain ImageView, other existing files load into a
 * zoomable SubsamplingScaleImageView, and missing files show a default drawable. The scale view's
 * content description serves as a marker that destroyItem reads back to decide whether to recycle
 * it.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("HardCodedStringLiteral")
public class ViewPaperImageManage extends LinearLayout {
    private ViewPager viewPager;
    private Context context;
    private ArrayList<String> list;
    private MyAdapter myadapter;
    private ViewPaperImageManageCallback callback;
    private final MyListener pageListener = new MyListener();

    public ViewPaperImageManage(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery2, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initialize();
    }

    public ViewPaperImageManage(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery2, null), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initialize();
    }

    private void initialize() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageMargin((int) (80 * Define.DENSITY));
        viewPager.setPageMarginDrawable(R.drawable.page_margin);
        // Keeps one page on each side of the current one alive, so at most three pages hold images
        // at a time.
        viewPager.setOffscreenPageLimit(1);
    }

    public void setCurrentItem(int item, boolean smoothScroll){
        viewPager.setCurrentItem(item,smoothScroll);
    }

    public void setData(ArrayList<String> list) {
        viewPager.removeAllViews();
        // Null or empty input becomes an empty list, so getCount returns 0. A non-empty list is
        // held by reference, so updateData can show later changes made to it.
        this.list = (list == null || list.size() < 1) ? new ArrayList<String>() : list;
        myadapter = new MyAdapter();
        viewPager.setAdapter(myadapter);
        // The same listener is registered only once, so the callback fires once per page change.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(0);
    }

    public void updateData(){
        // setData must have run first, since myadapter is null before that. Because
        // getItemPosition returns POSITION_NONE, every existing page is destroyed and built again
        // from the current list.
        myadapter.notifyDataSetChanged();
    }

    public void onDestroy() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void setViewPaperImageManageCallback(ViewPaperImageManageCallback callback) {
        this.callback = callback;
    }

    public interface ViewPaperImageManageCallback {
        void onPageSelected(int index);
    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (callback != null) callback.onPageSelected(index);
        }

    }

    private class MyAdapter extends PagerAdapter {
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
            // Treating every page as gone is what lets notifyDataSetChanged rebuild pages whose
            // paths changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            if (view != null) {
                SubsamplingScaleImageView iv_page = (SubsamplingScaleImageView) view.findViewById(R.id.iv_page);
                // Only a page that loaded a file image carries the bitmap marker; such pages are
                // recycled before removal, while GIF and default pages skip this step.
                if (iv_page != null && iv_page.getContentDescription().equals("bitmap")) {
                    iv_page.recycle();
                    System.gc();
                }
                ((ViewPager) container).removeView(view);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final View view = LayoutInflater.from(context).inflate(R.layout.imagemanage_page, null);
            ImageView gifImgView = (ImageView) view.findViewById(R.id.iv_forgif);
            SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view.findViewById(R.id.iv_page);
            // Sets the minimum tile density, 196 dpi, used by the scale view's tiled decoding.
            photoView.setMinimumTileDpi(196);
            String url = list.get(position);
            File file = new File(url);
            if (file.exists()) {
                // The test is a substring match on the lower-cased path, so a path such as a.GIF,
                // or one with .gif anywhere in it, takes the Glide route with the original data
                // cached on disk.
                if(url.toLowerCase().contains(".gif")){
                    photoView.setContentDescription("default");
                    gifImgView.setVisibility(VISIBLE);
                    photoView.setVisibility(GONE);
                    Glide.with(context).load("file://" + url).dontAnimate().placeholder(R.drawable.article_default).diskCacheStrategy(DiskCacheStrategy.DATA).into(gifImgView);
                }else{
                    gifImgView.setVisibility(GONE);
                    photoView.setVisibility(VISIBLE);
                    // The default drawable is set first and then replaced by the file URI; the
                    // marker changes from default to bitmap only after the file image is set.
                    photoView.setImage(ImageSource.resource(R.drawable.article_default));
                    photoView.setContentDescription("default");
                    photoView.setImage(ImageSource.uri("file://" + url));
                    photoView.setContentDescription("bitmap");
                }
            } else {
                // A missing file falls back to the default drawable and keeps the default marker,
                // so destroyItem does not recycle it.
                gifImgView.setVisibility(GONE);
                photoView.setVisibility(VISIBLE);
                photoView.setImage(ImageSource.resource(R.drawable.article_default));
                photoView.setContentDescription("default");
            }
            if(view.getParent()==null)
                ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
