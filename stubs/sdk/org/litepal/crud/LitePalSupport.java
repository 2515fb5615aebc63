// Stand-in for LitePal (org.litepal.guolindev:core, served by no registry): written from the app's callers.
package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Base class of the stored entities: each subclass is a SQLite table whose columns are its fields
 * (see LitePal). A field named id (int or long) receives the row id.
 */
public class LitePalSupport {
    /** Row id; 0 until saved. */
    protected transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or updates its row when it was saved or loaded before. */
    public boolean save() {
        return LitePal.saveObject(this);
    }

    /** Saves on a background thread. */
    public void saveAsync() {
        LitePal.runAsync(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /** Forgets the row, so the next save inserts a new one. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /** Deletes the object's row; the number of rows deleted. */
    public int delete() {
        if (!isSaved()) return 0;
        int rows = LitePal.delete(getClass(), baseObjId);
        if (rows > 0) LitePal.assignId(this, 0);
        return rows;
    }

    /** Writes this object's values into the row with the given id; the number of rows changed. */
    public int update(long id) {
        // Every kept field is written, including those holding their type's default value. The
        // library's update(id) skips such fields unless setToDefault names them.
        return LitePal.updateObject(this, id);
    }
}
