/*
 * find looks inside getView, so it returns null before onCreateView has returned and after the
 * view is destroyed. All subscriptions go into one CompositeSubscription, which onDestroyView
 * clears. Clearing unsubscribes them but, unlike unsubscribe, leaves the composite usable for the
 * next view.
 */
package com.selsario.digit.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selsario.digit.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the old account fragments: finds views in its own view, keeps the Rx subscriptions it
 * is given and ends them with the view, sets the screen title, and pushes the next step over
 * itself in the same container (back returns to it).
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(@IdRes int id) {
        View root = getView();
        // The cast is unchecked: a wrong T throws ClassCastException at the caller's assignment,
        // not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected void setActivityTitle(String title) {
        if (getActivity() == null) return;
        // Uses the support action bar when there is one; otherwise it falls back to the activity
        // title.
        if (getActivity() instanceof AppCompatActivity
                && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        } else {
            getActivity().setTitle(title);
        }
    }

    protected void addAndHideFragment(Fragment fragment) {
        // Hiding instead of replacing keeps this fragment and its view alive. Popping the back
        // stack undoes both the add and the hide. The new fragment's tag is its class name.
        getParentFragmentManager().beginTransaction()
                .hide(this)
                .add(R.id.fl_container, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }
}
