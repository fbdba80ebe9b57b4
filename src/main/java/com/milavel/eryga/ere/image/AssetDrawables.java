/*
 * Wraps bundled images from AssetBitmaps in BitmapDrawables built with the context's resources, so
 * their display density comes from that context.
 */
package com.milavel.eryga.ere.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AssetDrawables {

	public static Drawable getDrawable(Context context, String name) {
		return new BitmapDrawable(context.getResources(), AssetBitmaps.load(name));
	}

	public static Drawable getButtonDrawable(Context context, String name) {
		return getDrawable(context, name);
	}
}
