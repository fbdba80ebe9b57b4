/*
 * Decodes images bundled as classpath resources into bitmaps, one fresh decode per call with
 * nothing cached, for the drawable helpers to wrap.
 */
package com.milavel.eryga.ere.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmaps {

	/**
	 * This decodes a PNG shipped in the library's jar beside this class, so the host app needs no
	 * resources of its own. It returns null when the image is missing.
	 */
	public static Bitmap load(String name) {
		// A name without a leading slash resolves against this class's package; the IOException
		// can come only from closing the stream.
		try (InputStream in = AssetBitmaps.class.getResourceAsStream(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
