/*
 * A tag square screen with a tab list beside a fragment container. initView seeds the list with
 * two fixed tabs and selects the second. initData then appends category tabs fetched from the
 * square API. Each selection swaps the container fragment: the first tab shows the follow
 * fragment, the second a TagsSquareFragment for id 0, and later tabs a TagsSquareFragment for the
 * chosen item's id.
 */
package com.selrenix.interest.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.intface.InitTitle;
import com.app.base.ui.ToolbarActivity;
import com.app.tool.Tools;
import com.selrenix.common.adapter.SelectCheckAdapter;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.interest.R;
import com.selrenix.interest.adapter.TagsSquareTabAdapter;
import com.selrenix.interest.api.TypeListApi;
import com.selrenix.interest.fragment.MySquareFollowFragment;
import com.selrenix.interest.fragment.TagsSquareFragment;
import com.evil.recycler.helper.RecyclerHelper;

public class TagsSquareActivity extends ToolbarActivity implements InitTitle, SelectCheckAdapter.OnSelectChangeListener<TypeBean> {
    private TagsSquareTabAdapter squareTabAdapter;
    private RecyclerView recyclerView;

    @Override
    public int immerseRes() {
        return R.color.colorPageBgF2;
    }

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_tags_square;
    }

    @Override
    public void initView() {
        recyclerView =findViewById(R.id.recycler_view);
        squareTabAdapter = new TagsSquareTabAdapter();
        RecyclerHelper.with(recyclerView)
                .linearManager()
                .adapter(squareTabAdapter)
                .init();
        // The listener is registered before the initial setSelect(1), so it is in place when that
        // first selection is made.
        squareTabAdapter.setOnSelectChangeListener(this);
        TypeBean follow=new TypeBean();
        // The negative tag ids mark the two local tabs. Selection handling keys on position, not
        // on these ids.
        follow.setTag_id(-1);
        follow.setCate_name("我的关注");
        squareTabAdapter.addData(follow);
        TypeBean square=new TypeBean();
        square.setTag_id(-2);
        square.setCate_name("发现标签");
        squareTabAdapter.addData(square);
        squareTabAdapter.notifyDataSetChanged();
        squareTabAdapter.setSelect(1);
    }

    @Override
    public void initData() {
             // Server categories are appended after the two fixed tabs, so they start at position
             // 2 and positions 0 and 1 stay the local tabs. Cached and fresh results are both
             // appended the same way.
             getProvider(TypeListApi.class).square()
             .bindView((fromCache, result)-> squareTabAdapter.addDatasAndNotify(result.getItems()))
             .bindErrorView((code, fromCache, msg)-> showToast(msg))
             .execute();
    }

    /**
     * Each call creates a new fragment instance rather than reusing one, so the shown fragment
     * starts fresh on every switch.
     */
    private void changeFragment(boolean pos){
        if (pos){
           Tools.Fragments.replaceFragment(getSupportFragmentManager(),new TagsSquareFragment(0),R.id.container,false);
        }else {
            Tools.Fragments.replaceFragment(getSupportFragmentManager(),new MySquareFollowFragment(),R.id.container,false);
        }
    }

    @Override
    public void onSelectChange(int position, TypeBean item) {
        // The mapping is by position: 0 is the follow tab, 1 is the discover tab, and anything
        // else is a server category whose getId() becomes the fragment's argument.
        if (position==0){
            changeFragment(false);
        }else if (position==1) {
            changeFragment(true);
        }else {
            Tools.Fragments.replaceFragment(getSupportFragmentManager(),new TagsSquareFragment(item.getId()),R.id.container,false);
        }
    }

    @Override
    public String initTitle() {
        return "标签广场";
    }
}
