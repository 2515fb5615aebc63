/*
 * ORMLite maps this class to the "member" table, keyed by uid, with username stored in a column
 * named after the field.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A group member, kept in the old app database. */
@DatabaseTable(tableName = "member")
public class Member {
    @DatabaseField(id = true)
    private String uid = "";
    /**
     * The empty annotation keeps the defaults: a plain column named after the field.
     */
    @DatabaseField()
    private String username = "";

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
