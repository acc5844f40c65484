/*
 * Draws a centre-cropped copy of the image into a bitmap with rounded corners, then paints back
 * square corners where asked. Bitmaps are taken from and returned to Glide's pool, and getId
 * encodes every setting so differently shaped results are cached apart.
 */
package com.lorsario.handheld.longgang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: centre-crops to the target size and rounds the corners with a radius in
 * dp, except the corners named in setExceptCorner, which stay square.
 */
public class OptionTransform extends BitmapTransformation {

	private float radius;
	private boolean leftTop, rightTop, leftBottom, rightBottom;

	public OptionTransform(Context context, int radius) {
		super(context);
		// Converts the dp radius to pixels once; for example a radius of 5 at density 2.0 becomes
		// 10 px.
		this.radius = radius * context.getResources().getDisplayMetrics().density;
	}

	public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
		this.leftTop = leftTop;
		this.rightTop = rightTop;
		this.leftBottom = leftBottom;
		this.rightBottom = rightBottom;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Offers a pooled bitmap to centerCrop as a reuse target; if centerCrop returns a
		// different bitmap, the unused one goes back to the pool.
		Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Bitmap source = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
		if (recycled != null && recycled != source) {
			pool.put(recycled);
		}
		int w = source.getWidth();
		int h = source.getHeight();
		// Reuses a pooled bitmap of the cropped size when one exists, otherwise allocates a new
		// one.
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// A CLAMP shader paints each pixel from the same position in the cropped source, so both
		// the rounded shape and the square patches show the image itself, not a solid colour.
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		// Square corners are painted over the rounded ones.
		if (leftTop) {
			// Each patch is radius by radius pixels; with w = 100 and radius = 10, the top-right
			// patch spans x 90 to 100 and y 0 to 10.
			canvas.drawRect(0, 0, radius, radius, paint);
		}
		if (rightTop) {
			canvas.drawRect(w - radius, 0, w, radius, paint);
		}
		if (leftBottom) {
			canvas.drawRect(0, h - radius, radius, h, paint);
		}
		if (rightBottom) {
			canvas.drawRect(w - radius, h - radius, w, h, paint);
		}
		// Only the intermediate crop is pooled; the input bitmap is left to the caller.
		if (source != toTransform) {
			pool.put(source);
		}
		return result;
	}

	@Override
	public String getId() {
		// The cache key joins the radius and the four flags, for example
		// "OptionTransform10.0truefalsefalsefalse".
		return "OptionTransform" + radius + leftTop + rightTop + leftBottom + rightBottom;
	}
}
