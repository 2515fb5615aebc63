/*
 * Shows the user's groups as a swipeable grid of eight per page, with a row of dots marking the
 * current page, or a single placeholder page with a button when there are no groups. setData keeps
 * at most fifteen groups, can append the fixed groupGoAll entry, and computes pagesize. loadData
 * then builds the dots and attaches MyAdapter. MyAdapter slices mygroupList by page index,
 * MyListener recolours dots from the shared imageViews array, and taps on grid items go to the
 * MyGroupClickListener set through setListener. initialize runs in every constructor and must come
 * first, because the later methods read the ll_viewGroup and viewPager views that initView looks
 * up.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.R;
import com.selsario.digit.activity.AllGroupActivity;
import com.selsario.digit.define.Define;
import com.selsario.digit.modle.Group;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("HardCodedStringLiteral")
public class ViewPaperGalleryMyGroup extends LinearLayout {

    Context context;
    LinearLayout ll_viewGroup;
    ImageView imageView;

    MyGroupClickListener listener;
    ArrayList<Group> mygroupList;
    WrapHeightViewPager viewPager;

    /**
     * Number of pages of eight, 0 until setData finds groups; the dot row is only built when it is
     * above 1.
     */
    int pagesize;
    MyAdapter mAdapter;
    private final MyListener pageListener = new MyListener();

    /**
     * One dot per page, built by loadData; it stays null while pagesize has never been above 1,
     * and MyListener's pagesize guard relies on that.
     */
    ImageView[] imageViews;

    /**
     * Extra trailing entry that setData appends when hasGoAll is true; its fid, icon and name are
     * set once in initData, and the same instance is reused on every call.
     */
    Group groupGoAll = new Group();

    public ViewPaperGalleryMyGroup(Context context) {
        super(context);
        this.pagesize = 0;
        initialize(context);
    }

    public ViewPaperGalleryMyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagesize = 0;
        initialize(context);
    }

    public ViewPaperGalleryMyGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pagesize = 0;
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ViewPaperGalleryMyGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.pagesize = 0;
        initialize(context);
    }

    /**
     * The layout is inflated and attached before initView runs, because initView's findViewById
     * lookups only find children that are already attached.
     */
    private void initialize(Context context) {
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_mygroup, null),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initData();
        initView();
    }

    private void initData() {
        mygroupList = new ArrayList<>();
        groupGoAll.setFid("-999");
        groupGoAll.setIcon("");
        groupGoAll.setName("更多");

    }

    private void initView() {
        ll_viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        viewPager = (WrapHeightViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Null or empty input switches to the placeholder page and returns at once, leaving
     * mygroupList, pagesize and the dots as they were. Otherwise pagesize is the count over eight,
     * rounded up: 15 groups plus the go-all entry make 16, 16 % 8 is 0, so 2 pages; 9 groups
     * without it give 9 / 8 + 1 = 2 pages.
     */
    public void setData(ArrayList<Group> groups, boolean hasGoAll) {
        if (groups == null || groups.size() < 1) {
            viewPager.setAdapter(new NodataAdapter());
            return;
        }
        mygroupList.clear();
        mygroupList.addAll(handleData(groups));
        // The go-all entry is added after trimming, so the fifteen-group limit never drops it.
        if(hasGoAll && !mygroupList.isEmpty()) mygroupList.add(groupGoAll);
        if (mygroupList.size() % 8 > 0)
            pagesize = mygroupList.size() / 8 + 1;
        else
            pagesize = mygroupList.size() / 8;
        loadData();

    }

    /**
     * 处理我的群组信息
     */
    private ArrayList<Group> handleData(ArrayList<Group>groups) {
        // Copies the first fifteen groups in order into a new list, so the caller's list is left
        // unchanged and anything past index 14 is dropped.
        ArrayList<Group> newgroups = new ArrayList<>();
        int size = Math.min(groups.size(), 15);
        for (int i = 0; i < size; i++)
            newgroups.add(groups.get(i));
        return newgroups;
    }

    private void loadData() {
        // Old dots and pages are cleared before rebuilding; a single page gets no dots at all, and
        // the first dot starts blue to match setCurrentItem(0) below.
        ll_viewGroup.removeAllViews();
        viewPager.removeAllViews();
        if (pagesize > 1) {
            imageViews = new ImageView[pagesize];
            for (int i = 0; i < pagesize; i++) {
                this.imageView = new ImageView(context);
                // Margins are 2dp on every side, scaled by Define.DENSITY and truncated to whole
                // pixels.
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).setMargins((int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY));
                imageViews[i] = imageView;
                if (i == 0)
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue);
                else
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                ll_viewGroup.addView(imageView);
            }
        }
        // A fresh adapter on each load makes the pager ask getCount again and build every page
        // from the new mygroupList.
        mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);
        // The same page listener is registered again on every call, so it runs once per change.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(0);
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        // Runs once after the next layout pass and then removes itself; it pins the pager's layout
        // params to the width and height just measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams para = viewPager.getLayoutParams();
                para.width = viewPager.getWidth();
                para.height = viewPager.getHeight();
                viewPager.setLayoutParams(para);
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null means taps do
     * nothing.
     */
    public void setListener(MyGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the placeholder page and drops the dots, with the same one-time size pinning as
     * loadData. mygroupList and mAdapter are kept, but changeTheme will not bring the groups back
     * while the placeholder is attached.
     */
    public void setNoData() {
        ll_viewGroup.removeAllViews();
        viewPager.removeAllViews();
        viewPager.setAdapter(new NodataAdapter());
        viewPager.setCurrentItem(0);
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams para = viewPager.getLayoutParams();
                para.width = viewPager.getWidth();
                para.height = viewPager.getHeight();
                viewPager.setLayoutParams(para);
            }
        });
    }

    public void changeTheme() {
        // Attaching the same adapter again makes the pager drop and re-inflate its pages. It only
        // acts while group pages are showing, and the saved index returns the user to the page
        // they were on.
        if (viewPager.getAdapter() instanceof MyAdapter && mAdapter != null) {
            int index = viewPager.getCurrentItem();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(index);
            ViewTreeObserver vto = viewPager.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams para = viewPager.getLayoutParams();
                    para.width = viewPager.getWidth();
                    para.height = viewPager.getHeight();
                    viewPager.setLayoutParams(para);
                }
            });
        }
    }

    public interface MyGroupClickListener {
        void click(Group group);
    }

    /**
     * Only onPageSelected does work: it marks the selected dot blue and every other dot gray. The
     * pagesize check keeps it off imageViews when no dots were built.
     */
    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int currentpage) {
            if (pagesize > 1) {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[currentpage].setBackgroundResource(R.drawable.guide_dot_blue);
                    if (currentpage != i) {
                        imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                    }
                }
            }
        }

    }

    /**
     * Serves pagesize pages, each a grid of up to eight groups sliced from mygroupList. saveState
     * returns null and restoreState is empty, so no page state is kept when the pager is
     * recreated.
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
            View view = (View) object;
            if (view != null) {
                ((ViewPager) container).removeView(view);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final int currentpage = position;
            View view = LayoutInflater.from(context).inflate(R.layout.mygroup_tab_view, null);
            WrapHeightGridView gv_mygroup = (WrapHeightGridView) view.findViewById(R.id.gv_mygroup);
            ArrayList<Group> mygroups = new ArrayList<>();
            // Page p covers indices p*8 up to (p+1)*8, and the last page is cut to the remainder.
            // With 10 groups and pagesize 2, page 1 starts at 8, 10 % 8 is 2, so end is 10. With
            // 16 groups the remainder is 0 and all eight are taken.
            int start = currentpage * 8;
            int end = (currentpage + 1) * 8;
            if (currentpage + 1 == pagesize) {
                int last = mygroupList.size() % 8;
                if (last != 0)
                    end = start + last;
                else
                    end = start + 8;
            }
            for (int i = start; i < end; i++) {
                mygroups.add(mygroupList.get(i));
            }
            final MyGroupAdapter myGroupAdapter = new MyGroupAdapter(context, mygroups);
            gv_mygroup.setAdapter(myGroupAdapter);
            // Each page has its own listener, so click memory is per page. A tap on a different
            // cell from the last one fires at once, while a repeat on the same cell fires only
            // after more than 1000 ms: taps on cell 3 at t, t+500 and t+1200 fire at t and t+1200.
            // A first tap on cell 0 reaches the time branch and fires, because lastClickTime
            // starts at 0.
            AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {
                private final static int MIN_CLICK_DELAY_TIME = 1000;
                private long lastClickTime = 0;
                private int lastPosition = 0;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (lastPosition != position) {
                        lastPosition = position;
                        lastClickTime = currentTime;
                        if (listener != null)
                            listener.click((Group) myGroupAdapter.getItem(position));
                    } else if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        if (listener != null)
                            listener.click((Group) myGroupAdapter.getItem(position));
                    }
                }
            };
            gv_mygroup.setOnItemClickListener(groupClickListener);
            // The new view is added to the pager here and returned as the key that
            // isViewFromObject and destroyItem compare against.
            if (view.getParent() == null)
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

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * One placeholder page whose start button opens AllGroupActivity from this view's context.
     */
    private class NodataAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 1;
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
            View view = (View) object;
            if (view != null) {
                ((ViewPager) container).removeView(view);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.mygroup_nodata, null);
            Button btn_start = (Button) view.findViewById(R.id.btn_start);
            btn_start.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AllGroupActivity.class);
                    context.startActivity(intent);
                }
            });
            if (view.getParent() == null)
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

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

}
