/*
 * Declares, as an abstract RelativeLayout, the operations a download panel offers its callers.
 * Subclasses must implement the abstract methods; the rest have empty bodies, and isContentVisible
 * returns false. A subclass overrides only what its views support, and callers can invoke any
 * method without checking which ones a subclass implements.
 */
package com.milavel.eryga.ere.download;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.milavel.eryga.ere.model.DownloadItem;

import java.util.List;

public abstract class PanelBase extends RelativeLayout {

	public PanelBase(Context context) {
		super(context);

	}

	public void setViewMode(int viewMode) {
	}

	public void setActionClickListener(View.OnClickListener listener) {

	}

	public abstract void setOnItemClickListener(
			AdapterView.OnItemClickListener listener);

	public abstract void loadThumbnail(DownloadItem item);

	public void setTitle(String text) {
	}

	public void setFileName(String name) {

	}

	public abstract void setItems(List items);

	public void setExpanded(boolean expanded) {
	}

	/**
	 * Subclasses that do not override this report their content as not visible.
	 */
	public boolean isContentVisible() {
		return false;
	}

	public abstract void reset();

	public void showReady() {
	}

	public abstract void showProgress(int percent);

	public void setCount(int count) {
	}

	public abstract void addItem(DownloadItem item);

	public abstract void refreshList();

	public abstract void refreshStatus(DownloadItem item);

	public void setFilter(String filter) {
	}

	public abstract void showFinished();

	public void setDescription(String description) {
	}

	public abstract void setSizeText(String text);

	/**
	 * DownloadPanel.showFinished calls this; it does nothing unless a subclass overrides it.
	 */
	public void hideExtras() {
	}

	public void setStatusText(String text) {

	}

	public void setDetailText(String text) {

	}

	public abstract void setInfoText(String text);

	public void setHint(String text) {

	}

	public void setFooter(String text) {

	}

	public void setNote(String text) {

	}

}
