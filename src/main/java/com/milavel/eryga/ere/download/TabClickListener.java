/*
 * Switches a DownloadPanel between its two tabs by the clicked view's id. Id 18 selects the first
 * button and flipper child 0, id 19 selects the second button and child 1, and each case records
 * the choice in useSecondTab.
 */
package com.milavel.eryga.ere.download;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final DownloadPanel panel;

	TabClickListener(DownloadPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		// Any other id matches no case and changes nothing.
		switch (view.getId()) {
		case 18:
			panel.useSecondTab = false;
			panel.secondTabButton.setSelected(false);
			panel.firstTabButton.setSelected(true);
			panel.tabFlipper.setDisplayedChild(0);
			break;

		case 19:
			panel.useSecondTab = true;
			panel.secondTabButton.setSelected(true);
			panel.firstTabButton.setSelected(false);
			panel.tabFlipper.setDisplayedChild(1);
			break;
		}
	}
}
