/*
 * Supplies the picture grid to PagedDragDropGrid. setPhotos turns a path list into Items, view
 * builds each cell, and swapItems reorders the list and tells the callback. Every Item's id equals
 * its current index, which the grid uses as the cell's slot, so swapItems rebuilds both Items
 * rather than just exchanging them. Everything lives on page 0, so the page arguments are ignored.
 */
package com.selsario.digit.pageddragdropgrid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;

import java.util.ArrayList;

/**
 * The picture grid of the post editors: the chosen pictures, then a "+" cell while fewer than
 * MAX are chosen, all on one page of 4 columns. Dragging one picture onto another swaps them
 * (the callback keeps the editor's list in the same order).
 */
public class ExamplePagedDragDropGridAdapter implements PagedDragDropGridAdapter {
    /**
     * The add cell appears only while fewer than 9 pictures are set. For example, 9 paths give 9
     * cells and no add cell.
     */
    private static final int MAX = 9;
    private static final int COLUMNS = 4;

    public interface PagedDragDropGridAdapterCallback {
        void swapItems(int itemIndexA, int itemIndexB);
    }

    private final Context context;
    private final PagedDragDropGrid grid;
    private final ArrayList<Item> items = new ArrayList<>();
    private PagedDragDropGridAdapterCallback callback;

    public ExamplePagedDragDropGridAdapter(Context context, PagedDragDropGrid grid) {
        this.context = context;
        this.grid = grid;
        // Starts with an empty list, which leaves just the add cell, so the grid has at least one
        // item until setPhotos fills it.
        setPhotos(new ArrayList<String>());
    }

    public void setCallback(PagedDragDropGridAdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the list from scratch. For example, [a, b, c] gives Items 0, 1 and 2 with those
     * paths, plus the add cell with id 3 at the end.
     */
    public void setPhotos(ArrayList<String> photos) {
        items.clear();
        for (int i = 0; i < photos.size(); i++) items.add(new Item(i, photos.get(i), false));
        if (photos.size() < MAX) items.add(new Item(photos.size(), null, true));
    }

    @Override
    public View view(int page, int gridItem) {
        // gridItem indexes items directly. A new view is built on every call, with no reuse.
        Item item = items.get(gridItem);
        View v;
        if (item.isAddType()) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.GRAY);
            add.setBackgroundColor(Color.rgb(238, 238, 238));
            v = add;
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Pictures load through Glide, which shows the placeholder until the file is decoded.
            Glide.with(context).load(item.getPath()).placeholder(R.drawable.article_default).into(image);
            v = image;
        }
        // The tag carries the Item, so PagedDragDropGrid.onLayout can place the cell by its id and
        // a click listener can tell which cell was tapped.
        v.setTag(item);
        return v;
    }

    @Override
    public int getPageWidth(int page) {
        return 0;
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return true;
    }

    /** Swaps two pictures (the "+" cell stays last). */
    @Override
    public void swapItems(int page, int gridItem1, int gridItem2) {
        // A drag onto or from the add cell is ignored. This keeps the add cell in the last slot
        // and keeps every id equal to its index.
        if (items.get(gridItem1).isAddType() || items.get(gridItem2).isAddType()) return;
        Item a = items.get(gridItem1), b = items.get(gridItem2);
        // The new Items take their slot index as id. For example, swapping slots 0 and 2 of [a, b,
        // c, +] gives c with id 0 and a with id 2.
        items.set(gridItem1, new Item(gridItem1, b.getPath(), false));
        items.set(gridItem2, new Item(gridItem2, a.getPath(), false));
        // The callback hears of the swap only after the list has changed, so a listener mirroring
        // this list can exchange the same two indexes.
        if (callback != null) callback.swapItems(gridItem1, gridItem2);
    }

    @Override
    public void deleteItem(int page, int gridItem) {
    }

    @Override
    public void moveItemToNextPage(int page, int gridItem) {
    }

    @Override
    public void moveItemToPreviousPage(int page, int gridItem) {
    }

    @Override
    public int pageCount() {
        return 1;
    }

    @Override
    public int itemCountInPage(int page) {
        return items.size();
    }

    @Override
    public Object getItemAt(int page, int gridItem) {
        return items.get(gridItem);
    }

    @Override
    public int columnCount() {
        return COLUMNS;
    }

    @Override
    public int rowCount() {
        // Uses ceiling division: 4 items give 1 row, 5 give 2 and 9 give 3.
        return (items.size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public int deleteDropZoneLocation() {
        return AUTOMATIC;
    }

    @Override
    public boolean showRemoveDropZone() {
        return false;
    }

    @Override
    public void printLayout() {
        StringBuilder sb = new StringBuilder();
        // For two pictures and the add cell, this logs [0][1][+].
        for (Item item : items) sb.append(item.isAddType() ? "[+]" : "[" + item.getId() + "]");
        Log.d("PagedDragDropGrid", sb.toString());
    }
}
