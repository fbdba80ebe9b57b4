/*
 * Rebuilds every row on each change. setItems, addItem, reset, setFilter and setViewMode each
 * update state and then call refresh, which drops all child views and adds one row for each item
 * whose name matches the filter. Rows and their buttons send clicks back to this view, which tells
 * them apart by tag and forwards them to the item listener or the action listener.
 * isContentVisible reads the panel given to attachTo, so attachTo must come first.
 */
package com.milavel.eryga.ere.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavel.eryga.ere.download.DownloadPanel;
import com.milavel.eryga.ere.model.DownloadItem;
import com.milavel.eryga.ere.text.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the list tab of the download panel: one row per item, with the item's name and an
 * action button whose tag is the item.
 */
public class ItemListView extends LinearLayout implements View.OnClickListener {
	/**
	 * This is the full, unfiltered list. Positions sent to the item listener are indices here, not
	 * among the rows shown.
	 */
	private final List<DownloadItem> items = new ArrayList<DownloadItem>();
	/**
	 * A null or empty filter shows every item.
	 */
	private String filter;
	private int viewMode = HORIZONTAL;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener actionClickListener;
	private DownloadPanel panel;

	public ItemListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void attachTo(DownloadPanel panel) {
		this.panel = panel;
	}

	/**
	 * The elements are copied in, so later changes to the caller's list do not show until setItems
	 * is called again.
	 */
	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		refresh();
	}

	public void addItem(DownloadItem item) {
		items.add(item);
		refresh();
	}

	public void reset() {
		items.clear();
		refresh();
	}

	public void setFilter(String filter) {
		this.filter = filter;
		refresh();
	}

	/**
	 * The mode is LinearLayout's orientation constant for the rows.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		refresh();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Rows forward to the listener held here, so rows made before this call reach it too.
	 */
	public void setActionClickListener(View.OnClickListener listener) {
		actionClickListener = listener;
	}

	public void refresh() {
		removeAllViews();
		for (int position = 0; position < items.size(); position++) {
			DownloadItem item = items.get(position);
			// Matching is case-sensitive, and an item with a null name shows only when there is no
			// filter. With Chess, Chat and Maps and the filter "Ma", only Maps shows.
			if (TextUtils.isEmpty(filter) || (item.name != null && item.name.contains(filter))) {
				addView(createRow(item, position));
			}
		}
	}

	private View createRow(DownloadItem item, int position) {
		LinearLayout row = new LinearLayout(getContext());
		// The orientation is fixed when a row is made, so setViewMode takes effect through the
		// rebuild in its refresh.
		row.setOrientation(viewMode);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// The row's tag is the item's position among all items, the action button's is the item.
		row.setTag(position);
		row.setOnClickListener(this);

		TextView nameView = new TextView(getContext());
		nameView.setText(item.name);
		nameView.setTextColor(0xff404145);
		row.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));

		Button actionButton = new Button(getContext());
		actionButton.setText(Strings.DOWNLOAD_LABEL);
		actionButton.setTag(item);
		actionButton.setOnClickListener(this);
		row.addView(actionButton);
		return row;
	}

	@Override
	public void onClick(View view) {
		// Only action buttons carry a DownloadItem tag, so any other view is a row whose tag is
		// its Integer position.
		if (view.getTag() instanceof DownloadItem) {
			if (actionClickListener != null) {
				actionClickListener.onClick(view);
			}
		} else if (itemClickListener != null) {
			int position = (Integer) view.getTag();
			// With Maps as the only row shown, a click reports position 2 and id 2, its index
			// among all items. The parent is null because no AdapterView is involved.
			itemClickListener.onItemClick(null, view, position, position);
		}
	}

	/**
	 * This is true when the content is visible, the panel shows the list tab and a row shows.
	 */
	public boolean isContentVisible(View content) {
		return content.getVisibility() == VISIBLE && !panel.useSecondTab && getChildCount() > 0;
	}
}
