/*
 * A debounced click listener: once DebounceOnClickListener passes a click on to onCanClick, it
 * asks the router to open the profile of the user id fixed at construction.
 */
package com.selrenix.common.impl;

import android.view.View;

import com.app.base.router.GoRouter;
import com.app.lib.impl.DebounceOnClickListener;

public class OnGoUserClickListener extends DebounceOnClickListener {
    private String userId;
    public OnGoUserClickListener(String userId) {
        this.userId = userId;
    }
    @Override
    public void onCanClick(View v) {
        GoRouter.INSTANCE.lookUser(userId);
    }
}
