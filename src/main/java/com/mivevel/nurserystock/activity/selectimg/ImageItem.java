/*
 * Describes one photo by id, thumbnail and full paths, plus a selection flag; implements
 * Serializable.
 */
package com.mivevel.nurserystock.activity.selectimg;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;// 相片id
	public String thumbnailPath;// 缩略图路径
	public String imagePath;// 原图路径
	public boolean isSelected = false;
}
