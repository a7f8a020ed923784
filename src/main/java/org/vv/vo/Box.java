/*
 * Mutable holder with no checks: any values are accepted. Keeping x and y inside the grid and
 * rotateType within 0 to 3 is left to callers.
 */
package org.vv.vo;

import android.graphics.Bitmap;

/**
 * 拼图中的一块：图像、原始位置和旋转次数
 */
public class Box {
	/**
	 * Null for the empty cell during normal play; the tests find exactly one such box after
	 * shuffling.
	 */
	private Bitmap bitmap;
	/** 该块在完成的拼图中的列 */
	private int x;
	/** 该块在完成的拼图中的行 */
	private int y;
	/** 顺时针旋转了几个90度，0为摆正 */
	private int rotateType;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getRotateType() {
		return rotateType;
	}

	public void setRotateType(int rotateType) {
		this.rotateType = rotateType;
	}
}
