// Stand-in for LitePal (org.litepal.guolindev:core, served by no registry): written from the app's callers.
package org.litepal;

import java.util.List;

/**
 * A query being built: where (a clause with ? and its values), order, limit and offset.
 */
public class FluentQuery {
    String where;
    String[] whereArgs;
    String order;
    String limit;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            whereArgs = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, whereArgs, 0, whereArgs.length);
        }
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return LitePal.query(modelClass, where, whereArgs, order, limit, isEager);
    }

    /** The first row in the query's order (row id order when none). */
    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = LitePal.query(modelClass, where, whereArgs, order == null ? "id asc" : order, "1", isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last row in the query's order (row id order when none). */
    public <T> T findLast(Class<T> modelClass) {
        return findLast(modelClass, false);
    }

    public <T> T findLast(Class<T> modelClass, boolean isEager) {
        List<T> list = LitePal.query(modelClass, where, whereArgs, order == null ? "id asc" : order, null, isEager);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        return LitePal.count(modelClass, where, whereArgs);
    }

    /** Deletes the rows the where clause matches. */
    public int deleteAll(Class<?> modelClass) {
        return LitePal.deleteAll(modelClass, where, whereArgs);
    }
}
