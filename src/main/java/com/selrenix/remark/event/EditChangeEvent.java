/*
 * Carries one edit flag, fixed by the constructor and read through isEdit.
 */
package com.selrenix.remark.event;

public class EditChangeEvent {

    private boolean isEdit;

    public EditChangeEvent(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }
}
