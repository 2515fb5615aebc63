/*
 * Gives a subclass one setContentView path that handles either a layout resource or content built
 * in code, with 0 as the switch. Subclasses override isCanSwipeBack to return false when the
 * screen must not close on an edge swipe.
 */
package com.app.mvp;

import com.app.lifedata.LifeDataActivity;

/**
 * Base of the app's activities. The application's ActivityLifecycleCallbacks run the setup hooks
 * when the activity is created (content layout, toolbar, views, events, data). An activity that
 * builds its content itself leaves contentLayoutRes() at 0 and does it in setContentView2(),
 * which then runs in place of setting a layout.
 */
public abstract class BaseMvpActivity extends LifeDataActivity {

    /** Layout of the content; 0 when setContentView2() makes the content. */
    public int contentLayoutRes() {
        return 0;
    }

    /** Makes the content when contentLayoutRes() is 0. */
    public void setContentView2() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // A layout id of 0 is never passed to the platform; it means the subclass builds the
        // content in setContentView2.
        if (layoutResID == 0) {
            setContentView2();
        } else {
            super.setContentView(layoutResID);
        }
    }

    /** Whether the screen may be closed by swiping from its edge. */
    public boolean isCanSwipeBack() {
        return true;
    }
}
