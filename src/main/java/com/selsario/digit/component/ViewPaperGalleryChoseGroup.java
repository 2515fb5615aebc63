/*
 * Reuses the group gallery of its parent class. It always passes false as the second setData
 * argument, and it adapts the parent's click listener to its own interface.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.util.AttributeSet;

import com.selsario.digit.modle.Group;

import java.util.ArrayList;

/** The pages of the user's groups in the "post to which group" pop-ups; a tapped group goes to the listener. */
public class ViewPaperGalleryChoseGroup extends ViewPaperGalleryMyGroup {

    public interface ChoseGroupClickListener {
        void click(Group group);
    }

    public ViewPaperGalleryChoseGroup(Context context) {
        super(context);
    }

    public ViewPaperGalleryChoseGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<Group> groups) {
        setData(groups, false);
    }

    /**
     * Wraps the listener so callers implement ChoseGroupClickListener instead of
     * MyGroupClickListener; each tapped group is passed straight through.
     */
    public void setListener(final ChoseGroupClickListener listener) {
        setListener(new MyGroupClickListener() {
            @Override
            public void click(Group group) {
                listener.click(group);
            }
        });
    }
}
