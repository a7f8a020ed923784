/*
 * Holds one serializable step record: full image name, thumbnail image name, integer difficulty
 * and a custom flag, all set by the constructor and changeable through setters.
 */
package org.vv.vo;

import java.io.Serializable;

public class Step implements Serializable {
	/**
	 * Fixed serialization id, so stored instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = -5481586802950002627L;
	private String thumbImgName;
	private String imgName;
	private int difficult ;
	private boolean isCustom;

	
	public String getThumbImgName() {
		return thumbImgName;
	}

	public void setThumbImgName(String thumbImgName) {
		this.thumbImgName = thumbImgName;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	public boolean isCustom() {
		return isCustom;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	/**
	 * Takes the full image name before the thumbnail name, and both are plain strings, so swapped
	 * arguments still compile.
	 */
	public Step(String imgName, String thumbImgName, int difficult, boolean isCustom) {
		this.imgName = imgName;
		this.thumbImgName = thumbImgName;
		this.difficult = difficult;
		this.isCustom = isCustom;
	}
	
	
}
