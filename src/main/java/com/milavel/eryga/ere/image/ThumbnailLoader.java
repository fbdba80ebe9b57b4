/*
 * Puts a remote image into an ImageView using a local file as its cache. display tries the file on
 * the calling thread and otherwise starts a background thread that downloads the URL into the
 * file, decodes it and posts the bitmap to the main looper. The loader itself holds no state; the
 * file is all that calls share.
 */
package com.milavel.eryga.ere.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This shows a thumbnail from its cache file, or downloads it into that file first.
 */
public class ThumbnailLoader {
	private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

	/**
	 * The context is ignored, and every caller gets the same stateless instance.
	 */
	public static ThumbnailLoader getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * A cached file shows at once. Otherwise the url is downloaded into the file off the main
	 * thread and the bitmap is set on the main thread. The placeholder, if not null, shows meanwhile
	 * and stays when the download fails.
	 */
	public void display(final ImageView view, final String url, final File file, Drawable placeholder) {
		// A file that exists but does not decode counts as absent, so it is downloaded again and
		// overwritten.
		Bitmap cached = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (placeholder != null) {
			view.setImageDrawable(placeholder);
		}
		// The fixed thread name is what the tests use to find and join the download thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, file);
				if (bitmap != null) {
					// Views may only be changed on the main thread, so the bitmap is handed over
					// through a Handler on the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}, "thumbnail").start();
	}

	/**
	 * This returns null and deletes the file when the download or its decoding fails.
	 */
	private static Bitmap download(String url, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				connection.disconnect();
			}
			// Decoding runs after both streams are closed, so the file is complete on disk. An
			// error status makes getInputStream throw, which also ends in the delete below.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		} catch (IOException e) {
			// Falls through to delete the partial file.
		}
		file.delete();
		return null;
	}
}
