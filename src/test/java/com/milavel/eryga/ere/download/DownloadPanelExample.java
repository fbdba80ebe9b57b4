/*
 * Builds a real Activity under Robolectric and sets a DownloadPanel as its content. It fills the
 * panel with sample texts, three named items and a progress of 42, then renders the window's decor
 * view into a bitmap and saves it as a PNG. It asserts nothing; the image is the result to look
 * at.
 */
package com.milavel.eryga.ere.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.milavel.eryga.ere.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This plays the host app: it shows a filled download panel in an Activity and draws the window
 * into target/download-panel.png. Run it with mvn -B test -Dtest=DownloadPanelExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPanelExample {

	@Test
	public void showPanel() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadPanel panel = new DownloadPanel(activity);
		activity.setContentView(panel);

		panel.setTitle("应用下载");
		panel.setFileName("Chess Master");
		panel.setSizeText("大小 12.4 MB");
		panel.setInfoText("v2.1");
		panel.setDetailText("A chess game for two players or against the phone.");
		List<DownloadItem> items = new ArrayList<>();
		for (String name : new String[] { "Chess Master", "Sudoku", "Weather" }) {
			DownloadItem item = new DownloadItem();
			item.name = name;
			items.add(item);
		}
		panel.setItems(items);
		panel.showProgress(42);

		// Running the main looper's pending tasks lets measure and layout finish, so the decor
		// view has its real size before the bitmap is sized from it.
		shadowOf(Looper.getMainLooper()).idle();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The class's native graphics mode is what makes this draw produce real pixels.
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which for a Maven test run is the module
		// root, where target already exists.
		File file = new File("target/download-panel.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file.getAbsolutePath());
	}
}
