/*
 * Two image helpers: one writes a bitmap to a file as JPEG, the other converts density-independent
 * pixels to device pixels.
 */
package org.vv.business;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/**
	 * 把图像以JPEG格式保存到文件
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		// Any failure is printed and swallowed, so the caller gets no signal that the file was not
		// written.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// 90 is the JPEG quality on compress's 0–100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据屏幕密度把dp转成px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 16dp at density
		// 1.5 gives 24.5, which casts to 24.
		return (int) (dpValue * scale + 0.5f);
	}
}
