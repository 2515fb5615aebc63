/*
 * Gives each subclass a bare FrameLayout as its whole content. Into it, it adds the fragment from
 * createFragment, tagged with that fragment's class name.
 */
package com.selsario.digit.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.selsario.digit.R;

/** An old app screen that shows one fragment in its container (later steps are added over it). */
abstract class FragmentHostActivity extends ActivityController {

    protected abstract Fragment createFragment();

    /** The container the fragments add their next steps to. */
    protected int containerId() {
        return R.id.fl_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // Subclasses may return another id, but the view that carries it is always this
        // FrameLayout.
        container.setId(containerId());
        setContentView(container);
        // On recreation the FragmentManager restores the earlier fragment into this same id, so
        // adding one again here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(containerId(), fragment, fragment.getClass().getName()).commit();
        }
    }
}
