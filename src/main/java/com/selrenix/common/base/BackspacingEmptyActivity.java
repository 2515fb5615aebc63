/*
 * Base screen with a title bar and a return icon that shows a stack of fragments in one container
 * and keeps a parallel stack of titles. Subclasses supply the first title. addFragment pushes a
 * fragment and a title, and removeFragment pops both and shows the previous fragment again. The
 * back key and the return icon each pop one level while more than one fragment is stacked;
 * otherwise they leave the screen.
 */
package com.selrenix.common.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.base.intface.IActivityInit;
import com.app.base.ui.BaseActivity;
import com.app.base.ui.BaseFragment;
import com.app.tool.Tools;
import com.selrenix.common.R;

import java.util.LinkedList;

public abstract class BackspacingEmptyActivity extends BaseActivity implements IActivityInit {
    protected ImageView ivReturn;
    protected TextView tvTitle;

    /**
     * Starts with the activity title, and each add pushes one title with its fragment and each
     * remove pops one, so the last entry is the title of the current level.
     */
    protected LinkedList<String> titleList;
    protected LinkedList<Fragment> fragments;

    @Override
    public void setContentView2() {
        setContentView(R.layout.activity_backspacing_empty);
    }

    @Override
    public void initView() {
        titleList = new LinkedList<>();
        fragments = new LinkedList<>();
        tvTitle = findViewById(R.id.tv_title);
        ivReturn = findViewById(R.id.iv_return);
        titleList.add(activityTitle());
        tvTitle.setText(activityTitle());
    }

    @Override
    public void initEvent() {
        ivReturn.setOnClickListener(v -> onBackspacing());
    }

    protected abstract String activityTitle();

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 添加fragment
     * 使用默认的标题
     * @param fragment fragment
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Repeats the current title so the title stack stays aligned with the fragment stack; the
        // visible title does not change.
        titleList.add(titleList.getLast());
        Tools.Fragments.replaceFragment(getSupportFragmentManager(), fragment, R.id.container, false);
    }

    /**
     * 添加fragment
     * @param title 标题
     * @param fragment fragment
     */
    public void addFragment(String title, Fragment fragment) {
        fragments.add(fragment);
        tvTitle.setText(title);
        titleList.add(title);

        Tools.Fragments.replaceFragment(getSupportFragmentManager(), fragment, R.id.container, false);
    }

    /**
     * 移除fragment
     * @param fragment fragment
     */
    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        Tools.Fragments.removeFragment(fragment);
        // Drops the title paired with the removed fragment. For example, with titles Home, A, B,
        // removing B leaves Home, A and shows A.
        titleList.removeLast();
        String last = titleList.getLast();
        tvTitle.setText(last);
        // When fragments remain, the new top one is put back into the container that the removed
        // fragment filled.
        if (fragments.size() > 0) {
            Fragment lastFragment = fragments.getLast();
            Tools.Fragments.replaceFragment(getSupportFragmentManager(), lastFragment, R.id.container, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Pops only while more than one fragment is stacked; with one or none, the default back
        // handling runs.
        if (!Tools.Empty.isEmpty(fragments) && fragments.size() > 1) {
            removeFragment(fragments.get(fragments.size() - 1));
        } else {
            super.onBackPressed();
        }
    }

    public void onBackspacing() {
        if (!Tools.Empty.isEmpty(fragments) && fragments.size() > 1) {
            removeFragment(fragments.get(fragments.size() - 1));
        } else {
            // Unlike the back key, the return icon finishes the activity directly at the root
            // level.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the top fragment first, and a BaseFragment that returns true consumes
        // them. fragments must not be empty here, because getLast throws on an empty list.
        Fragment last = fragments.getLast();
        if (last instanceof BaseFragment && ((BaseFragment) last).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
