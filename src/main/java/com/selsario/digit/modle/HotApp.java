/*
 * ORMLite maps this class to the "hotapp" table, with id as the primary key, so each app id is a
 * single row.
 */
package com.selsario.digit.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A recommended app of the old app's app list, kept in its database by id. */
@DatabaseTable(tableName = "hotapp")
public class HotApp {
    /**
     * id = true makes this the id column, which ORMLite's id-based lookups, updates and deletes go
     * by.
     */
    @DatabaseField(id = true)
    private String id = "";
}
