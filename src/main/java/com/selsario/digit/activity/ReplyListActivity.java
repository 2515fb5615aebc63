/*
 * Casts the serializable "comment" extra to Comment for ReplyListView. A missing extra yields
 * null, and an object of another type fails with ClassCastException.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.ReplyListView;

/** Old app screen: the replies to one comment (extra "comment"), shown by ReplyListView. */
public class ReplyListActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ReplyListView(this, (com.selsario.digit.modle.Comment) getIntent().getSerializableExtra("comment")));
        setIsgesture(true);
    }
}
