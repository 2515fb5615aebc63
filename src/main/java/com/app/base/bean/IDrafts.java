/*
 * Common view of both draft tables, so one list can show either kind of draft.
 */
package com.app.base.bean;

/**
 * A draft as the drafts list shows it: its text and when it was saved (epoch milliseconds).
 */
public interface IDrafts {
    String getDraftsContent();

    long getDraftsTime();
}
