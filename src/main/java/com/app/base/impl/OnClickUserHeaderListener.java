/*
 * Click listener that, once the debouncing base class lets a click through, opens the profile of
 * the user whose id was passed to the constructor.
 */
package com.app.base.impl;

import android.view.View;

import com.app.base.router.GoRouter;
import com.app.lib.impl.DebounceOnClickListener;

public class OnClickUserHeaderListener extends DebounceOnClickListener {

    private String userId;

    public OnClickUserHeaderListener(String userId) {
        this.userId = userId;
    }

    @Override
    public void onCanClick(View view) {
        GoRouter.INSTANCE.lookUser(userId);
    }
}
