/*
 * Hosts a stack of fragments in one container, with a title bar that shows the title of the top
 * entry. `titleList` and `fragments` move together. Each add pushes a fragment and a title, and
 * each remove pops both and shows the entry beneath. The back key and the return icon pop the
 * stack while more than one fragment remains, and otherwise leave the activity. `initView` must
 * run before any add or remove, because it creates both lists.
 */
package com.selrenix.common.activity;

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
    protected TextView tvTitle;
    protected ImageView ivReturn;

    protected LinkedList<String> titleList;
    protected LinkedList<Fragment> fragments;

    protected abstract String activityTitle();

    @Override
    public int contentLayoutRes() {
        return R.layout.activity_backspacing_empty;
    }

    @Override
    public void initView() {
        titleList = new LinkedList<>();
        fragments = new LinkedList<>();
        tvTitle = findViewById(R.id.tv_title);
        ivReturn = findViewById(R.id.iv_return);
        // Seeds the title stack with the activity title, so `titleList` always holds one more
        // entry than `fragments`. `removeFragment` relies on this to find the title to restore.
        titleList.add(activityTitle());
        tvTitle.setText(activityTitle());

    }

    @Override
    public void initEvent() {
        ivReturn.setOnClickListener(v -> onBackspacing());


    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        // Repeats the current title, so both stacks stay the same length even when no title is
        // given. Popping this fragment later leaves the title bar unchanged.
        titleList.add(titleList.getLast());
        Tools.Fragments.replaceFragment(getSupportFragmentManager(), fragment, R.id.container, false);
    }

    public void addFragment(String title, Fragment fragment) {
        fragments.add(fragment);
        tvTitle.setText(title);
        titleList.add(title);
        Tools.Fragments.replaceFragment(getSupportFragmentManager(), fragment, R.id.container, false);
    }

    public void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        Tools.Fragments.removeFragment(fragment);
        // The title stack is always popped from its end, so callers pass the top fragment, as
        // `onBackPressed` and `onBackspacing` do.
        titleList.removeLast();
        String title = titleList.getLast();
        tvTitle.setText(title);
        // When no fragment remains, the container is left as the removal left it and only the
        // title is restored.
        if (fragments.size() > 0) {
            fragment = fragments.getLast();
            Tools.Fragments.replaceFragment(getSupportFragmentManager(), fragment, R.id.container, false);
        }

    }

    @Override
    public void onBackPressed() {
        // With one fragment left, back goes to the system instead of emptying the container.
        if (!Tools.Empty.isEmpty(fragments) && fragments.size() > 1) {
            removeFragment(fragments.get(fragments.size()-1));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handler for the return icon: it pops like back, but with one or no fragment it calls
     * `finish()` directly.
     */
    public void onBackspacing() {
        if (!Tools.Empty.isEmpty(fragments) && fragments.size() > 1) {
            removeFragment(fragments.get(fragments.size()-1));
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // peekLast returns null if no fragment has been added yet.
        Fragment fragment = fragments.peekLast();
        // The top fragment gets the first chance to consume the key, and the activity handles it
        // only if the fragment declines.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
