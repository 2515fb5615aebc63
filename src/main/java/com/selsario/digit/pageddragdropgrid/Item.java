/*
 * An immutable grid cell: either a picture path, or, with addType set, the add cell, whose path is
 * null.
 */
package com.selsario.digit.pageddragdropgrid;

/** A cell of the picture grid: a picture (id = its index) or the "add a picture" cell. */
public class Item {
    /**
     * ExamplePagedDragDropGridAdapter keeps this equal to the Item's index, and
     * PagedDragDropGrid.onLayout uses it as the cell's slot.
     */
    private final long id;
    private final String path;
    private final boolean addType;

    public Item(long id, String path, boolean addType) {
        this.id = id;
        this.path = path;
        this.addType = addType;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isAddType() {
        return addType;
    }
}
