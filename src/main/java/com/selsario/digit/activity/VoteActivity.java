/*
 * start always puts "draft_id" on the intent, even when it is null. createFragment copies it into
 * VoteFragment's arguments only when it is present.
 */
package com.selsario.digit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsario.digit.fragment.VoteFragment;

/** Writing a poll, new or from a draft. */
public class VoteActivity extends FragmentHostActivity {

    /** draftId: the draft to go on with, or null for a new poll. */
    public static void start(Context context, String draftId) {
        context.startActivity(new Intent(context, VoteActivity.class).putExtra("draft_id", draftId));
    }

    @Override
    protected Fragment createFragment() {
        Bundle args = new Bundle();
        String draftId = getIntent().getStringExtra("draft_id");
        // A null draft id is left out of the bundle, so the arguments hold the key only when there
        // is a draft.
        if (draftId != null) args.putString("draft_id", draftId);
        return VoteFragment.newInstance(args);
    }
}
