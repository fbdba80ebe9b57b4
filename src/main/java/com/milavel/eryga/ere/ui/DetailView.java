/*
 * Text view for the detail tab that sets 10 dp of padding on every side and a fixed opaque text
 * colour. setDetailText is a plain setText.
 */
package com.milavel.eryga.ere.ui;

import android.content.Context;
import android.widget.TextView;

import com.milavel.eryga.ere.util.Utils;

/**
 * This is the detail tab of the download panel: the item's detail text.
 */
public class DetailView extends TextView {

	public DetailView(Context context) {
		super(context);
		int padding = Utils.dip2px(context, 10);
		setPadding(padding, padding, padding, padding);
		setTextColor(0xff404145);
	}

	public void setDetailText(String text) {
		setText(text);
	}
}
