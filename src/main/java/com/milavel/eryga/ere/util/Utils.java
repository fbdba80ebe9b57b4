/*
 * Static helpers for dp-to-pixel conversion and installed-package checks.
 */
package com.milavel.eryga.ere.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * This converts density-independent pixels to pixels for the context's screen density.
	 */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 5 dp at density
		// 2.75 gives 13.75 + 0.5 = 14.25, so 14.
		return (int) (dp * density + 0.5f);
	}

	public static boolean isInstalled(Context context, String packageName) {
		// getPackageInfo throws NameNotFoundException for an absent package, so catching that
		// exception is how the method answers false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
