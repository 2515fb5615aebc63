/*
 * Reads a serialized WhalePictureComment from the "comment" extra and passes it to
 * WhalePictureReplyListView. A missing extra gives null, and an extra of another type makes the
 * cast throw ClassCastException.
 */
package com.selsario.digit.activity;

import android.os.Bundle;

import com.selsario.digit.view.WhalePictureReplyListView;

/** Old app screen: the replies to one whale picture comment, shown by WhalePictureReplyListView. */
public class WhalePictureReplyListActivity extends ActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new WhalePictureReplyListView(this, (com.selsario.digit.modle.WhalePictureComment) getIntent().getSerializableExtra("comment")));
        setIsgesture(true);
    }
}
