/*
 * Hands the whole launch intent to a GroupMemberView that fills the screen, and turns on the
 * inherited fling-to-close handling.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.GroupMemberView;

/** Old app screen: the members of a group, shown by GroupMemberView. */
public class GroupMemberActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GroupMemberView(this, getIntent()));
        setIsgesture(true);
    }
}
