/*
 * Glide bitmap transformation that center-crops the loaded image to the requested size and then
 * redraws it with rounded corners. transform passes the cropped bitmap to roundCrop, which takes a
 * same-sized ARGB_8888 bitmap from the pool or allocates one. It then paints the cropped pixels
 * into that bitmap through a BitmapShader, limited to the rounded shape chosen by type. The corner
 * radius is fixed in pixels when the object is constructed.
 */
package com.jalravik.bannerLib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 图片圆角效果
 */
public class GlideRoundTransform extends BitmapTransformation {
	/**
	 * Corner radius in pixels, computed as dp times the system display density, so 4 dp on a
	 * density-2.0 screen gives 8 px.
	 */
	private float radius = 0f;
	/**
	 * 0 draws a rounded rectangle, 1 rounds only the top corners; any other value draws nothing.
	 */
	private int type = 0;

	//type :0是圆角，1是取上边
	public GlideRoundTransform() {
		// Defaults to a 4 dp radius with type 0.
		this(4);
	}

	public GlideRoundTransform(int dp) {
		super();
		type = 0;
		// Uses the system Resources, so no Context is needed to convert dp to pixels.
		this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	public GlideRoundTransform(int dp, int type) {
		super();
		this.type = type;
		this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Cropping first makes the bitmap exactly outWidth x outHeight, so roundCrop only has to
		// shape the corners.
		return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null) return null;

		// A pooled bitmap of the same size and config is reused when one is available; ARGB_8888
		// keeps an alpha channel, so pixels outside the rounded shape stay transparent.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// Source and result have the same size, so the shader maps source pixels one to one onto
		// the canvas.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		if (type == 0) {
			canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
		}

		if (type == 1) {
			// A rounded rectangle over the whole bitmap, then a plain one from radius down squares
			// the bottom corners.
			canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
			// With radius 8 on a 100x60 bitmap, rows 8 to 60 are painted in full, so only the two
			// top corners stay rounded.
			canvas.drawRect(new RectF(0f, radius, source.getWidth(), source.getHeight()), paint);
		}
		return result;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {

	}
}
