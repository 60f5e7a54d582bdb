/*
 * Holds one photo folder's name, photo count and list of photos.
 */
package com.mivevel.nurserystock.activity.selectimg;

import java.util.List;

public class ImageBucket {
	public int count = 0;// 文件夹里相片数量
	public String bucketName;// 文件夹名称
	public List<ImageItem> imageList;// 文件夹里面的所有相片
}
