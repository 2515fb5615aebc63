/*
 * Shows three message pages, built from a notice view, a praise view and a chat view, in a
 * ViewPager fed by an inline adapter. The adapter re-attaches the same cached view objects instead
 * of creating new ones. A tab strip is bound to the pager and styled, with a black or near-white
 * background chosen from the stored dark-mode flag. The pager and strip are kept only as locals,
 * and no lifecycle events are forwarded to the page views.
 */
package com.selsario.digit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.PagerSlidingTabStrip;
import com.selsario.digit.view.MessageChatView;
import com.selsario.digit.view.MessageNoticeView;
import com.selsario.digit.view.MessagePraiseView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment {
    private Context context;
    View parentView;
    ArrayList<View> viewContainter = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.home_tab, container, false);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context =getActivity();

        // Pages are created only while the list holds fewer than two views. After the first fill
        // it holds three, so later calls reuse the existing views.
        if (viewContainter.size() < 2) {
            View fragment_notice = new MessageNoticeView(context);
            View fragment_praise = new MessagePraiseView(context);
            View fragment_chat = new MessageChatView(context);

            viewContainter.add(fragment_notice);
            viewContainter.add(fragment_praise);
            viewContainter.add(fragment_chat);
        }
        ViewPager vp_home = (ViewPager) findViewById(R.id.vp_home);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.psts_home);

        vp_home.setAdapter(new PagerAdapter() {

            // Detaches the cached view for this position. The list keeps the view for reuse.
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(viewContainter.get(position));
            }

            //这个方法用来实例化页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewContainter.get(position);
                // A reused page may still have a parent from an earlier pager. Since a view can
                // have only one parent, the page is removed from it before addView.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                ((ViewPager) container).addView(page);
                // Returns the same list entry that was added, which isViewFromObject then matches
                // by identity.
                return viewContainter.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow list order, and any position other than 0 or 1 gets the third
                // title.
                return position == 0 ? "评论" : position == 1 ? "赞" : "私信";
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewContainter.size();
            }
        });
        strip.setShouldExpand(true);
        strip.setViewPager(vp_home);

        strip.setDividerColor(Color.TRANSPARENT);
        strip.setUnderlineHeight(0);
        strip.setIndicatorHeight(8);
        strip.setTextColor(Color.rgb(137, 142, 141));
        strip.setIndicatorColor(Color.rgb(70, 157, 230));

        // Settings are reloaded before dark_model is read. The two backgrounds here are fixed rgb
        // values, not color resources.
        DigitApp.getInstance().persistLoad();
        boolean is_dark = DigitApp.getInstance().appSettings.dark_model;
        if (is_dark){
            strip.setBackgroundColor(Color.rgb(0, 0, 0));
        }else{
            strip.setBackgroundColor(Color.rgb(250, 250, 250));
        }
    }
    public static String getMyTag() {
        return "message";
    }
}
