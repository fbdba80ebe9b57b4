/*
 * Draws star paths at a fixed size taken from dp when the drawable is built, and uses only the
 * top-left corner of the bounds. Each star is painted whole in the empty colour, then painted
 * again in the filled colour under a clip as wide as its filled fraction. The intrinsic size is
 * the size of the whole row of stars.
 */
package com.milavel.eryga.ere.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.milavel.eryga.ere.util.Utils;

/**
 * This draws five stars, filled from the left in proportion to the rating, so 4.5 shows four and
 * a half filled stars.
 */
public class RatingDrawable extends Drawable {
	private static final int STARS = 5;
	private static final int EMPTY_COLOR = 0xffcccccc;
	private static final int FILLED_COLOR = 0xffffa800;

	private final float rating;
	private final int starSize;
	private final int gap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RatingDrawable(float rating, Context context) {
		this.rating = rating;
		starSize = Utils.dip2px(context, 12);
		gap = Utils.dip2px(context, 2);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		for (int i = 0; i < STARS; i++) {
			// Stars are placed starSize plus gap apart from the left edge of the bounds; the width
			// and height of the bounds do not scale them.
			float left = bounds.left + i * (starSize + gap);
			Path star = star(left, bounds.top);
			paint.setColor(EMPTY_COLOR);
			canvas.drawPath(star, paint);

			// For 4.5, stars 0 to 3 get min(1, 4.5 - i) = 1 and star 4 gets 0.5. A star past the
			// rating gets zero or less and stays empty.
			float filled = Math.min(1f, rating - i);
			if (filled > 0) {
				// save and restore keep this clip from cutting into the stars drawn after it.
				canvas.save();
				canvas.clipRect(left, bounds.top, left + starSize * filled, bounds.top + starSize);
				paint.setColor(FILLED_COLOR);
				canvas.drawPath(star, paint);
				canvas.restore();
			}
		}
	}

	private Path star(float left, float top) {
		float radius = starSize / 2f;
		Path path = new Path();
		for (int point = 0; point < 10; point++) {
			// Even points are the tips, odd points the inner corners.
			double angle = Math.PI * point / 5 - Math.PI / 2;
			float length = point % 2 == 0 ? radius : radius * 0.4f;
			float x = left + radius + (float) (length * Math.cos(angle));
			float y = top + radius + (float) (length * Math.sin(angle));
			if (point == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	@Override
	public int getIntrinsicWidth() {
		// At density 1, 12 dp stars and 2 dp gaps give 5 × 12 + 4 × 2 = 68 pixels.
		return STARS * starSize + (STARS - 1) * gap;
	}

	@Override
	public int getIntrinsicHeight() {
		return starSize;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the gaps and the corners around each star stay transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
