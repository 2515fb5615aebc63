/*
 * Gives fragments an Activity-style findViewById that searches only their own view, returning null
 * while no view exists.
 */
package com.selsario.digit.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

/** Base of the old app's tab fragments in this package; they look up views in their own view. */
public abstract class BaseFragment extends Fragment {

    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }
}
