package com.zenralix.yykaoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类名称：DiskLruCache
 * 类描述：Bitmap 磁盘缓存，按最近使用淘汰，总大小不超过 maxCacheByteSize。
 */
public class DiskLruCache {
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private final File mCacheDir;
	private final long maxCacheByteSize;
	private long cacheByteSize = 0;
	// key -> 文件，按访问顺序
	private final Map<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

	/**
	 * 打开缓存（目录不存在时创建）
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	/**
	 * 应用缓存目录下的子目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public synchronized void put(String key, Bitmap data) {
		if (key == null || data == null)
			return;
		File old = mLinkedHashMap.remove(key);
		if (old != null)
			cacheByteSize -= old.length();
		File file = new File(mCacheDir, CACHE_FILENAME_PREFIX + MD5.Md5(key));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				data.compress(Bitmap.CompressFormat.JPEG, 70, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			return;
		}
		mLinkedHashMap.put(key, file);
		cacheByteSize += file.length();
		Iterator<Map.Entry<String, File>> it = mLinkedHashMap.entrySet().iterator();
		while (cacheByteSize > maxCacheByteSize && it.hasNext()) {
			File eldest = it.next().getValue();
			cacheByteSize -= eldest.length();
			eldest.delete();
			it.remove();
		}
	}

	public synchronized Bitmap get(String key) {
		if (key == null)
			return null;
		File file = mLinkedHashMap.get(key);
		if (file == null) {
			// 以前运行时存下的文件
			file = new File(mCacheDir, CACHE_FILENAME_PREFIX + MD5.Md5(key));
			if (!file.exists())
				return null;
			mLinkedHashMap.put(key, file);
			cacheByteSize += file.length();
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
