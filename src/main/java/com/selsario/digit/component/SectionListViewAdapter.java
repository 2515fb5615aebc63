/*
 * Presents a list of sections, each with an optional header row followed by its rows, as one flat
 * ListView. All structure and views come from the callback. getSectionAndRowIndex turns a flat
 * position into the shared fields section and row, where row -1 means a header. getView,
 * getItemViewType and isEnabled each recompute those fields before reading them.
 */
package com.selsario.digit.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public class SectionListViewAdapter extends BaseAdapter implements SectionIndexer {

	public int row;
	public int section;
	private SectionListViewCallBack callback;

	public SectionListViewAdapter(SectionListViewCallBack back) {
		callback = back;
	}

	int SECTION_TYPE = 0;
	int ROW_TYPE = 1;

	@Override
	public int getCount() {
		// Sums the rows of every section plus one for each visible header. Headers are only added
		// when there is at least one row, so an all-empty list has count 0.
		int t = 0;
		int s = 0;
		for (int i = 0; i < this.callback.numberOfSectionsInListView(); i++) {
			t += this.callback.numberOfRowsInSection(i);
			s += this.callback.getSectionViewVisilble(i) ? 1 : 0;
		}
		if (t != 0) {
			t += s;
		}
		return t;
	}

	@Override
	public boolean isEnabled(int position) {
		this.getSectionAndRowIndex(position);
		// For a section with a hidden header, the index is one too low because the loop always
		// subtracts a header slot. Adding one makes the section's first row 0.
		if (!this.callback.getSectionViewVisilble(section)) {
			this.row++;
		}
		// Header positions (row -1) are disabled, so they cannot be clicked.
		return this.row == -1 ? false : super.isEnabled(position);
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		this.getSectionAndRowIndex(position);
		if (!this.callback.getSectionViewVisilble(section)) {
			this.row++;
		}
		// Returns 0 for headers and 1 for rows, matching the two types declared in
		// getViewTypeCount.
		return this.row == -1 ? SECTION_TYPE : ROW_TYPE;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.getSectionAndRowIndex(position);
		if (!this.callback.getSectionViewVisilble(section)) {
			this.row++;
		}
		return this.row == -1 ? this.callback.getSectionView(position,
				this.section, convertView, parent) : this.callback.getView(
				position, this.section, this.row, convertView, parent);
	}

	/**
	 * Example: two sections of 2 rows each, with visible headers. Position 0 gives section 0, row
	 * -1 (a header). Position 1 gives row 0. Position 3 falls past the first section's total of 3,
	 * so it gives section 1, row -1. The method returns 0 when the position was found and -1 when
	 * it lies past the end.
	 */
	public int getSectionAndRowIndex(int position) {
		int t = 0;
		int s = 0;
		section = 0;
		row = 0;
		for (int i = 0; i < this.callback.numberOfSectionsInListView(); i++) {
			// The row is computed before the section's bounds are checked. This assumes a header
			// slot that callers correct for when the header is hidden.
			this.row = position - t - 1;
			s = this.callback.getSectionViewVisilble(i) ? 1 : 0;
			t += this.callback.numberOfRowsInSection(i) + s;
			if (position < t) {
				section = i;
				return 0;
			}
		}
		return -1;
	}

	// SectionIndexer, start.
	@Override
	public Object[] getSections() {
		// All SectionIndexer calls are handed straight to the callback.
		return this.callback.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return this.callback.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return this.callback.getSectionForPosition(position);
	}

	// SectionIndexer, end.

	public interface SectionListViewCallBack {
		public int numberOfSectionsInListView();

		public int numberOfRowsInSection(int section);

		public View getView(int position, int section, int row,
				View convertView, ViewGroup parent);

		public View getSectionView(int position, int section,
				View convertView, ViewGroup parent);

		public boolean getSectionViewVisilble(int section);

		// For SectionIndexer interface.
		public Object[] getSections();

		public int getPositionForSection(int section);

		public int getSectionForPosition(int position);

	}

}
