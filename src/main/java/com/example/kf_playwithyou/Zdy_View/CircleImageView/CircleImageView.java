/*
 * Draws the view's drawable clipped to the largest circle that fits inside the padded content
 * area. onDraw works out the circle's centre and radius, and toBitmap turns any drawable into a
 * bitmap. A BitmapShader then maps that bitmap onto the circle, using a matrix that scales and
 * translates it. The paint and matrix fields are reused on every draw, while a new shader is built
 * each time.
 */
package com.example.kf_playwithyou.Zdy_View.CircleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so the usual rectangular image is never painted; only the
		// circle below is drawn.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap != null) {
			// 居中裁剪，铺满圆形
			BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The scale makes the bitmap's shorter side equal the diameter, and the translation
			// centres it on the circle. For example, with radius 50 and a 200x100 bitmap, scale =
			// 100 / 100 = 1.0, and the left and right 50 pixels fall outside the circle.
			float scale = 2 * radius
					/ Math.min(bitmap.getWidth(), bitmap.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
					cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(matrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
	}

	private Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without an intrinsic size report -1 and are rendered at the view's size
		// instead. This point is only reached after onDraw has checked that the width and height
		// exceed the padding, so both sizes here are positive.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return bitmap;
	}
}
