/*
 * Gives FragmentHostActivity a new DigitFragment whenever createFragment is called, so all of the
 * main screen lives in that fragment.
 */
package com.selsario.digit.activity;

import androidx.fragment.app.Fragment;

import com.selsario.digit.fragment.DigitFragment;

/** The old app's main screen: DigitFragment with its side menu and tabs. */
public class SlideMenuActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new DigitFragment();
    }
}
