/*
 * Bitmap helpers: getimage shrinks by powers of two and saves through saveBitmap, resizeImageRound
 * masks a square copy to rounded corners, and slide builds 300 ms vertical slides.
 */
package com.mivevel.nurserystock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：上传前压缩、圆角缩略图、保存到相册，以及底部菜单的滑入滑出动画
 */
public class ImageUtils {

	private static final int MAX_SIDE = 1024;

	/**
	 * 按最长边不超过1024缩小、JPEG 压缩后存到 dir（同名），返回新文件路径；失败时返回原路径
	 */
	public static String getimage(String srcPath, String dir) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels; an unreadable file gives
		// no size, so the loop is skipped and the later decode returns null.
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Example: 4000×3000 tries 4000, 2000, then 1000, so sample is 4 and the copy is about
		// 1000×750; with integer division, exactly 2048 stops at 2.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		String name = new File(srcPath).getName();
		// The copy keeps the source's file name inside dir; if the save fails, srcPath is returned
		// instead.
		return saveBitmap(bitmap, dir, name) ? new File(dir, name).getAbsolutePath() : srcPath;
	}

	/**
	 * 缩放成 size×size 的圆角图
	 */
	public static Bitmap resizeImageRound(Bitmap bitmap, int size, int radius) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
		// SRC_IN keeps the scaled picture only where the rounded rectangle was drawn; input that
		// is not square is stretched to size×size.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, 0, 0, paint);
		return out;
	}

	/**
	 * 以 JPEG 存到 dir/name
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 80; the result is what compress reports, and the stream is closed
				// whether or not compress succeeds.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 从当前位置滑到下方（收起）
	 */
	public static Animation moveToViewBottom() {
		return slide(0, 1);
	}

	/**
	 * 从下方滑到当前位置（弹出）
	 */
	public static Animation moveToViewLocation() {
		return slide(1, 0);
	}

	private static Animation slide(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(300);
		return animation;
	}
}
