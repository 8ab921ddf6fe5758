package com.zenralix.yykaoo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 类名称：ImageFileCache
 * 类描述：SD卡上的图片文件缓存，目录名含 "ImgCach"（ImageManagerUtil 据此把路径当本地文件读取）；拍照的图片也存在这里。
 */
public class ImageFileCache {
	private static final String CACHDIR = "ImgCach";
	private static final String CACHE_SUFFIX = ".cach";

	/**
	 * 缓存目录（不存在时创建）
	 */
	public String getDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), CACHDIR);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 从缓存中取图片，没有时返回 null
	 */
	public Bitmap getImage(final String url) {
		File file = new File(getDirectory(), convertUrlToFileName(url));
		if (!file.exists())
			return null;
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			file.delete();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
		return bmp;
	}

	/**
	 * 将图片存入文件缓存（SD卡不可写时不存）
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return;
		File file = new File(getDirectory(), convertUrlToFileName(url));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
		}
	}

	private String convertUrlToFileName(String url) {
		return MD5.Md5(url) + CACHE_SUFFIX;
	}
}
