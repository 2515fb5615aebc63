/*
 * A prototype for one skinnable attribute: copy clones it and binds the clone to a resource name,
 * id and type, and subclasses implement applySkin from those fields.
 */
package com.skin.libs.attr;

import android.view.View;

/**
 * One skinnable attribute of a view: the attribute name (e.g. "textColor") and the resource it
 * refers to in the layout. {@link #applySkin(View)} sets the view from the current skin.
 * Register a prototype with {@link SkinAttrFactory#addSupportAttr(SkinAttr)}; each view gets a copy.
 */
public abstract class SkinAttr implements Cloneable {

    protected final String attrName;
    protected String resName;
    protected String resType;
    protected int resId;

    protected SkinAttr(String attrName) {
        this.attrName = attrName;
    }

    public abstract void applySkin(View v);

    /** A copy of this prototype bound to one resource. */
    public SkinAttr copy(String resName, int resId, String resType) {
        try {
            // A shallow clone: attrName and any subclass fields are shared with the prototype, and
            // only the three resource fields are set. Object.clone succeeds here because the class
            // implements Cloneable.
            SkinAttr attr = (SkinAttr) clone();
            attr.resName = resName;
            attr.resId = resId;
            attr.resType = resType;
            return attr;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAttrName() {
        return attrName;
    }

    public String getResName() {
        return resName;
    }

    public int getResId() {
        return resId;
    }

    public String getResType() {
        return resType;
    }
}
