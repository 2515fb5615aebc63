/*
 * Shows a paged emoji picker with three tabs: two fixed emoji sets from EmojiParser and a
 * recent-history list kept in the app settings. The tab handlers in initView point emojiList at
 * one of the three lists, set pagesize and call loadData. loadData rebuilds the page dots and
 * installs a new MyAdapter, which cuts emojiList into pages of 18 for a grid. Tapping a cell sends
 * its string to the EmojiClickListener and moves it to the front of the history. The history
 * reaches storage only through saveHistoryEmoji, which writes it as one comma-joined string on a
 * background thread.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.define.Define;
import com.selsario.digit.util.EmojiParser;

import java.util.ArrayList;

public class EmojiKeyboard extends LinearLayout {
    private Context context;
    /**
     * emojiList is only ever assigned one of the other three list references, never a copy;
     * MyAdapter reads it, so switching tabs means reassigning this reference and then rebuilding
     * the pages.
     */
    ArrayList<String> beanEmojiList, whaleEmojiList, historyEmojiList, emojiList;
    LinearLayout group, ll_history, ll_whale, ll_bean, ll_emoji, ll_no, ll_delete;
    /**
     * One dot per page. loadData rebuilds the array and allocates it only when pagesize > 1, the
     * same guard onPageSelected checks before indexing it.
     */
    ImageView[] imageViews;
    ImageView imageView, iv_history, iv_whale, iv_bean;
    ViewPager viewPager;

    private EmojiClickListener listener;

    /**
     * Tab codes: 0 history, 1 whale, 2 bean. It starts at 1 because initData opens on
     * whaleEmojiList, so a first tap on the whale tab does nothing.
     */
    int selectIndex = 1;
    /**
     * Number of 18-emoji pages in emojiList, returned by MyAdapter.getCount; it must be updated
     * before loadData installs a new adapter.
     */
    int pagesize = 0;

    public EmojiKeyboard(Context context) {
        super(context);
        initialize(context);
    }

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public EmojiKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmojiKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * The inflated layout must be added before initView, because findViewById searches this view's
     * children. initData must run before loadData to set emojiList and pagesize, and initView
     * before loadData to look up group and viewPager.
     */
    private void initialize(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.emoji_keyboard, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        initData();
        initView();
        loadData();
    }

    private void initData() {
        beanEmojiList = EmojiParser.getBeanEmojis();
        whaleEmojiList = EmojiParser.getWhaleEmojis();
        getHistoryEmoji();
        emojiList = whaleEmojiList;
        // Ceiling division by 18. For 40 emojis, 40 % 18 = 4, so pagesize = 2 + 1 = 3; for 36 it
        // is exactly 2; an empty list gives 0 pages.
        if (emojiList.size() % 18 > 0) {
            pagesize = emojiList.size() / 18 + 1;
        } else {
            pagesize = emojiList.size() / 18;
        }
    }

    /**
     * Each tab handler returns at once if its tab is already selected. Otherwise it greys the
     * previous tab's icon, highlights its own, sets emojiList to its list, recomputes pagesize and
     * calls loadData.
     */
    public void initView() {
        group = (LinearLayout) findViewById(R.id.viewGroup);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_whale = (LinearLayout) findViewById(R.id.ll_whale);
        ll_bean = (LinearLayout) findViewById(R.id.ll_bean);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        iv_history = (ImageView) findViewById(R.id.iv_history);
        iv_whale = (ImageView) findViewById(R.id.iv_whale);
        iv_bean = (ImageView) findViewById(R.id.iv_bean);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Delete goes through the same callback as emojis as the string "deleteEmoji", so the
        // listener must tell it apart from emoji strings.
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.click("deleteEmoji");
                }
            }
        });

        ll_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectIndex != 0) {
                    if (selectIndex == 1) {
                        iv_whale.setImageResource(R.drawable.ic_whale_gray_24dp);
                    } else if (selectIndex == 2) {
                        iv_bean.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
                    }
                    iv_history.setImageResource(R.drawable.ic_query_builder_blue_24dp);
                    selectIndex = 0;
                    emojiList = historyEmojiList;
                    // With an empty history, only the placeholder is shown, and pagesize and the
                    // pages are not rebuilt.
                    if (emojiList.size() < 1) {
                        ll_emoji.setVisibility(View.INVISIBLE);
                        ll_no.setVisibility(View.VISIBLE);
                    } else {
                        ll_emoji.setVisibility(View.VISIBLE);
                        ll_no.setVisibility(View.GONE);
                        if (emojiList.size() % 18 > 0) {
                            pagesize = emojiList.size() / 18 + 1;
                        } else {
                            pagesize = emojiList.size() / 18;
                        }
                        loadData();
                    }
                }
            }
        });

        ll_whale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectIndex != 1) {
                    // Undo the placeholder state the history tab may have left, so the pages are
                    // visible again.
                    if (ll_emoji.getVisibility() == View.INVISIBLE) {
                        ll_emoji.setVisibility(View.VISIBLE);
                    }
                    if (ll_no.getVisibility() == View.VISIBLE) {
                        ll_no.setVisibility(View.GONE);
                    }
                    if (selectIndex == 0) {
                        iv_history.setImageResource(R.drawable.ic_query_builder_gray_24dp);
                    } else if (selectIndex == 2) {
                        iv_bean.setImageResource(R.drawable.ic_insert_emoticon_gray_24dp);
                    }
                    iv_whale.setImageResource(R.drawable.ic_whale_blue_24dp);
                    selectIndex = 1;
                    emojiList = whaleEmojiList;
                    if (emojiList.size() % 18 > 0) {
                        pagesize = emojiList.size() / 18 + 1;
                    } else {
                        pagesize = emojiList.size() / 18;
                    }
                    loadData();
                }
            }
        });

        ll_bean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectIndex != 2) {
                    if (ll_emoji.getVisibility() == View.INVISIBLE) {
                        ll_emoji.setVisibility(View.VISIBLE);
                    }
                    if (ll_no.getVisibility() == View.VISIBLE) {
                        ll_no.setVisibility(View.GONE);
                    }
                    if (selectIndex == 0) {
                        iv_history.setImageResource(R.drawable.ic_query_builder_gray_24dp);
                    } else if (selectIndex == 1) {
                        iv_whale.setImageResource(R.drawable.ic_whale_gray_24dp);
                    }
                    iv_bean.setImageResource(R.drawable.ic_insert_emoticon_blue_24dp);
                    selectIndex = 2;
                    emojiList = beanEmojiList;
                    if (emojiList.size() % 18 > 0) {
                        pagesize = emojiList.size() / 18 + 1;
                    } else {
                        pagesize = emojiList.size() / 18;
                    }
                    loadData();
                }
            }
        });
    }

    private void loadData() {

        // Clear the old dots and pages first, so the previous list's views do not pile up with the
        // new ones.
        group.removeAllViews();
        viewPager.removeAllViews();

        // dot
        if (pagesize > 1) {
            imageViews = new ImageView[pagesize];
            for (int i = 0; i < pagesize; i++) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                LayoutParams lParams = (LayoutParams) imageView.getLayoutParams();
                // A 2-unit margin on each side, scaled by Define.DENSITY and truncated to int.
                lParams.setMargins((int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY), (int) (2 * Define.DENSITY));
                imageViews[i] = imageView;
                // The first dot is highlighted because setCurrentItem(0) below starts on page 0;
                // onPageSelected moves the highlight after that.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_blue_long);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                }
                group.addView(imageView);
            }
        }

        // A new adapter is installed each time, so the pager creates every page again from the
        // current emojiList and pagesize.
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyListener());
        viewPager.setCurrentItem(0);
    }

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
            // Keeps the default result; a changed list is handled by installing a new adapter, not
            // by repositioning items.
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

            View view = LayoutInflater.from(context).inflate(R.layout.emoji_tab_view, null);

            GridView gv_emoji = (GridView) view.findViewById(R.id.gv_emoji);

            ArrayList<String> currentEmoji = new ArrayList<>();
            // Page slice [start, end). With 40 emojis and 3 pages, page 2 starts at 36, and
            // because it is the last page, end = 36 + 40 % 18 = 40 instead of 54.
            int start = position * 18;
            int end = (position + 1) * 18;
            if ((position + 1) == pagesize) {
                int last = emojiList.size() % 18;
                if (last != 0)
                    end = start + last;
                else
                    end = start + 18;
            }
            // Copy the slice, so each page's grid gets its own list of at most 18 strings.
            for (int i = start; i < end; i++) {
                currentEmoji.add(emojiList.get(i));
            }
            EmojiAdapter adapter = new EmojiAdapter(context, currentEmoji);
            gv_emoji.setAdapter(adapter);
            AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The emoji comes from the tapped cell's tag, not from the list position.
                        // History is updated only when a listener is set.
                        String emojiString = (String) view.getTag();
                        listener.click(emojiString);
                        addHistoryEmoji(emojiString);
                    }
                }
            };
            gv_emoji.setOnItemClickListener(groupClickListener);

            // Attach the page only if it has no parent yet. The returned view is also the key
            // object that isViewFromObject compares.
            if (view.getParent() == null) {
                ((ViewPager) container).addView(view);
            }
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved, and restoreState above ignores
            // whatever it receives.
            return null;
        }

    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int page = position;
            if (pagesize > 1) {
                for (int i = 0; i < imageViews.length; i++) {
                    // Highlight the selected page's dot and grey every other dot; position comes
                    // straight from the pager and is within 0 to pagesize - 1.
                    imageViews[page].setBackgroundResource(R.drawable.guide_dot_blue_long);
                    if (page != i)
                        imageViews[i].setBackgroundResource(R.drawable.guide_dot_gray);
                }
            }
        }

    }
    /**
     * Reloads the persisted settings first, then splits history_emoji on commas, with the most
     * recent first as addHistoryEmoji orders it. A null or empty setting leaves the history empty.
     */
    private void getHistoryEmoji()
    {
        historyEmojiList = new ArrayList<>();
        DigitApp.getInstance().persistLoad();
        String history_emoji = DigitApp.getInstance().appSettings.history_emoji;
        if (history_emoji != null && !history_emoji.equals(""))
        {
            try
            {
                String array[] = history_emoji.split(",");
                for (int i = 0; i < array.length; i++)
                {
                    historyEmojiList.add(array[i]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Keeps a most-recent-first list of at most 18 (one page). Tapping a new x when the list is
     * full drops the last entry and puts x at index 0, so the size stays 18. Tapping c already at
     * index 2 removes it and reinserts it at 0. The change is in memory only until
     * saveHistoryEmoji runs.
     */
    private void addHistoryEmoji(String emojiString)
    {
        if (!historyEmojiList.contains(emojiString))
        {
            int size = historyEmojiList.size();
            if (size >= 18)
            {
                historyEmojiList.remove(size - 1);
            }
            historyEmojiList.add(0,emojiString);
        }
        else
        {
            int index = historyEmojiList.indexOf(emojiString);
            historyEmojiList.remove(index);
            historyEmojiList.add(0,emojiString);
        }
    }

    /**
     * Runs the save on the shared thread-pool executor instead of the default serial one.
     */
    public void saveHistoryEmoji()
    {
        new GetDataSaveEmoji().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetDataSaveEmoji extends AsyncTask<Object, Object, String> {
        public GetDataSaveEmoji() {
        }
        @Override
        protected String doInBackground(Object... params) {
            // Reload the settings before setting history_emoji, so persistSave writes the freshly
            // loaded settings together with the new history.
            DigitApp.getInstance().persistLoad();

            String historyEmojiString = "";
            int size = historyEmojiList.size();
            for (int i = 0; i < size; i++)
            {
                // Join with commas in list order: [a, b, c] becomes "a,b,c", and an empty list
                // becomes "", which getHistoryEmoji reads back as no history.
                historyEmojiString += historyEmojiList.get(i);
                if (i != size-1)
                {
                    historyEmojiString += ",";
                }
            }

            DigitApp.getInstance().appSettings.history_emoji = historyEmojiString;
            DigitApp.getInstance().persistSave();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    public int getCurrentItem() {
        // Returns 0 when the pager view was not found.
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else {
            return 0;
        }
    }

    public void setListener(EmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives either an emoji string taken from a grid cell's tag or the literal "deleteEmoji"
     * from the delete button.
     */
    public interface EmojiClickListener {
        void click(String emojiString);
    }
}
