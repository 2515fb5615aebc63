/*
 * Gives every IMoreListener callback an empty body, so a subclass only overrides the callbacks it
 * handles.
 */
package com.selrenix.common.sharemenu;

public class SimpleMoreListener implements IMoreListener {
    @Override
    public void onEdit() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onFont() {
    }

    @Override
    public void onReport() {
    }

    @Override
    public void onComplete() {
    }
}
