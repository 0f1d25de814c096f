/*
 * Paints the bitmap through a shader onto an oval covering the drawable's bounds, so square bounds
 * give a circle. onBoundsChange rescales the shader whenever the bounds change, and draw only
 * fills the oval with it.
 */
package com.obverix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to a circle (an oval filling the bounds).
 */
public class RoundImage extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint;
	private final RectF rectF = new RectF();

	public RoundImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Only the shader carries the bitmap; CLAMP repeats edge pixels past its edges, but the
		// matrix set on bounds change stretches the bitmap to fit exactly.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		rectF.set(getBounds());
		canvas.drawOval(rectF, paint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(bounds), Matrix.ScaleToFit.FILL);
		paint.getShader().setLocalMatrix(matrix);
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
		// Translucent because the corners outside the oval stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}
}
