/*
 * Returns a new SettingFragment each time FragmentHostActivity asks it for the fragment to show.
 */
package com.selsario.digit.activity;

import androidx.fragment.app.Fragment;

import com.selsario.digit.fragment.SettingFragment;

/** The old app's settings. */
public class SettingActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new SettingFragment();
    }
}
