/*
 * Puts images into ImageViews from a memory LRU cache, a disk cache, a local file or an HTTP GET,
 * loading on one background HandlerThread. On the main thread, displayImage shows a memory hit at
 * once or pushes an ImageRef onto a stack. sendRequest pops the newest ref, sends it to the loader
 * only while nothing is in flight, and appends it to a FIFO queue. The loader fills the caches and
 * replies to a main-thread handler, which pairs the reply with the queue head, shows the bitmap if
 * the view's tag still equals the url, then sends the next request.
 */
package com.zenralix.yykaoo.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.zenralix.yykaoo.BaseApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ImageManagerUtil {
	
	private static final String DISK_CACHE_SUBDIR = "thumbnails";
	// 缩略图缓存20M
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
	private static ImageManagerUtil imageManager = null;
	private static ImageFileCache fileCache = null;
	private static BaseApplication myapp = null;
	/**
	 * Holds pending refs; because it is a stack, the most recently requested image is loaded
	 * first.
	 */
	private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
	/**
	 * Holds refs already sent to the loader, oldest first; with one request in flight at a time,
	 * the head is the ref the next reply belongs to.
	 */
	private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
	private Handler mImageLoaderHandler;
	/**
	 * Set to false when a request is sent, and back to true only when the reply handler runs.
	 */
	private boolean mImageLoaderIdle = true;
	/**
	 * Written by the loader thread after a network decode or a sized local decode; the reply
	 * handler reads it to choose a fade-in, then clears it.
	 */
	private boolean isFromNet = true;
	// MSG_REQUEST: 接收到网络请求
	// MSG_REPLY: 请求返回
	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;
	/**
	 * These drawable ids stay -1 until from() sets them; since there is a single instance, the ids
	 * from the latest from() call apply to every later load.
	 */
	private int image_loading = -1;
	private int image_error = -1;
	private int image_no = -1;

	public DiskLruCache mDiskCache;
	public LruCache<String, Bitmap> mMemoryCache;
	public Map<String, String> mMemoryCacheUrl;

	/**
	 * Throws unless called on the main thread. This matters because the reply Handler field is
	 * built with the instance and binds to the calling thread's looper.
	 */
	public static ImageManagerUtil from(Context mContext, int image_loading, int image_error, int image_no) {
		fileCache = new ImageFileCache();

		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		if (myapp == null) {
			myapp = (BaseApplication) mContext.getApplicationContext();
		}
		if (imageManager == null) {
			imageManager = new ImageManagerUtil(myapp);
		}

		imageManager.setImage_error(image_error);
		imageManager.setImage_loading(image_loading);
		imageManager.setImage_no(image_no);
		return imageManager;
	}

	private ImageManagerUtil(Context context) {
		// Worked sizes: a memory class of 64 is capped at 32, giving 1024 * 1024 * 32 / 8 =
		// 4,194,304 bytes; a class of 24 gives 3,145,728 bytes.
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		if (memClass > 32)
			memClass = 32;
		// Use 1/8th of the available memory for memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		// Entries are weighed as rowBytes times height, e.g. 20,000 for a 100 x 100 RGB_565
		// bitmap, so eviction follows the bytes held.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mMemoryCacheUrl = Collections.synchronizedMap(new HashMap<String, String>());
		File cacheDir = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
		mDiskCache = DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE);
	}

	/* 显示图片 */
	public String displayImage(ImageView imageView, String url) {
		// Returns the local file path for url, or an empty string in these cases: a null view, an
		// empty url, a url that urlToFilePath cannot map, or a view already tagged with this url,
		// which is then neither reset nor requested again.
		String filePath = "";
		if (imageView == null)
			return filePath;
		if (imageView.getTag() != null && imageView.getTag().toString().equals(url))
			return filePath;
		imageView.setImageResource(image_loading);
		if (url == null || url.equals("")) {
			// 图片地址为空时，直接取默认图片
			imageView.setImageResource(image_no);
			return filePath;
		}
		// The tag is set before queueing; the reply handler compares it with the ref's url to drop
		// results for a view that has since been reused.
		imageView.setTag(url);
		// 1.从缓存读取图片
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			setImageBitmap(imageView, bitmap, false);
			filePath = mMemoryCacheUrl.get(url);
		} else {
			filePath = urlToFilePath(url);
			if (filePath == null) {
				// 本地存储路径异常
				imageView.setImageResource(image_no);
				return "";
			}
			// 2.需要去服务器获取
			queueImage(new ImageRef(imageView, url, filePath));
		}
		return filePath;
	}

	/* 显示图片 */
	public String displayImage(ImageView imageView, String url, int width, int height) {
		// Follows the same flow at a fixed size, but has no same-url shortcut and caches under url
		// + width + height, so a.jpg at 120 x 80 becomes a.jpg12080.
		String filePath = "";
		if (imageView == null)
			return filePath;
		imageView.setImageResource(image_loading);
		if (url == null || url.equals("")) {
			// 图片地址为空时，直接取默认图片
			imageView.setImageResource(image_no);
			return filePath;
		}
		imageView.setTag(url);
		// 1.从缓存读取图片
		Bitmap bitmap = mMemoryCache.get(url + width + height);
		if (bitmap != null) {
			setImageBitmap(imageView, bitmap, false);
			filePath = mMemoryCacheUrl.get(url);
		} else {
			filePath = urlToFilePath(url);
			if (filePath == null) {
				// 本地存储路径异常
				imageView.setImageResource(image_no);
				return "";
			}
			// 2.需要去服务器获取
			queueImage(new ImageRef(imageView, url, filePath, width, height));
		}
		return filePath;
	}

	/**
	 * 方法描述：添加请求参数
	 * @param imageRef
	 */
	public void queueImage(ImageRef imageRef) {
		// Drops any pending ref for the same view, compared by identity, so a reused view loads
		// only its newest url; a ref already in flight is left to the reply handler's tag check.
		Iterator<ImageRef> iterator = mImageQueue.iterator();
		while (iterator.hasNext()) {
			ImageRef mRef = iterator.next();
			if (mRef.imageView == imageRef.imageView) {
				iterator.remove();
			}
		}
		// 把请求数据加入栈中
		mImageQueue.push(imageRef);
		sendRequest();
	}

	/**
	 * 方法描述：发送请求参数
	 */
	private void sendRequest() {
		if (mImageLoaderHandler == null) {
			HandlerThread imageLoader = new HandlerThread("image_loader");
			imageLoader.start();
			mImageLoaderHandler = new ImageLoaderHandler(imageLoader.getLooper());
		}
		if (mImageLoaderIdle && mImageQueue.size() > 0) {
			ImageRef imageRef = mImageQueue.pop();
			Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageRef);
			mImageLoaderHandler.sendMessage(msg);
			mImageLoaderIdle = false;
			// When this runs on the main thread, appending after sendMessage is still in time: the
			// reply is handled by a main-thread Handler, which cannot run before this method
			// returns.
			mRequestQueue.add(imageRef);
		}
	}

	/**
	 * 方法描述：显示图片
	 * @param imageView
	 * @param bitmap
	 * @param isTran
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isTran) {
		if (isTran) {
			// 渐显图片
			Drawable[] drawables = new Drawable[2];
			drawables[0] = new ColorDrawable(Color.TRANSPARENT);
			drawables[1] = new BitmapDrawable(bitmap);
			TransitionDrawable td = new TransitionDrawable(drawables);
			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(300);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns the whole response body, or null if building, executing or reading the request
	 * throws; callers treat null as no image.
	 */
	private byte[] loadByteArrayFromNetwork(String url) {
		byte data[] = null;
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = myapp.getHttpClient().execute(get);
			data = EntityUtils.toByteArray(response.getEntity());
		} catch (Exception e) {

		}
		return data;
	}

	@SuppressLint("HandlerLeak")
	public class ImageLoaderHandler extends Handler {

		public ImageLoaderHandler(Looper looper) {
			super(looper);
		}

		@Override
		@SuppressLint("DefaultLocale")
		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			switch (msg.what) {
			case MSG_REQUEST:
				Bitmap bitmap = null;
				if (msg.obj != null && msg.obj instanceof ImageRef) {
					ImageRef imageRef = (ImageRef) msg.obj;
					String url = imageRef.url;
					if (url == null) {
						imageRef.imageView.setImageResource(image_no);
						break;
					}
					// A url containing dcim, pictures or imgcach, in any letter case, is read as a
					// local file path rather than fetched.
					if (url.toLowerCase().contains("dcim")
							|| url.toLowerCase().contains("pictures")
							|| url.toLowerCase().contains("imgcach")) {
						Bitmap tbitmap = null;
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9
						opt.inSampleSize = 1;
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, opt);
						// Local files are always decoded at half width and height, so a 4000 x
						// 3000 photo becomes 2000 x 1500.
						opt.inSampleSize = 2;
						opt.inJustDecodeBounds = false;
						tbitmap = BitmapFactory.decodeFile(url, opt);
						if (imageRef.width != 0 && imageRef.height != 0){
							// OPTIONS_RECYCLE_INPUT recycles tbitmap, so it must not be used afterwards.
							bitmap = ThumbnailUtils.extractThumbnail(tbitmap, imageRef.width, imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							isFromNet = true;
						}else {
							bitmap = tbitmap;
						}
					} else {
						// 1.从文件缓存中读取图片
						bitmap = mDiskCache.get(imageRef.width != 0 && imageRef.height != 0 ? url + imageRef.width + imageRef.height : url);
					}
					if (bitmap != null) {
						if (imageRef.width != 0 && imageRef.height != 0) {
							Bitmap bmp = mMemoryCache.get(url+ imageRef.width + imageRef.height);
							if (bmp == null) {
								mMemoryCache.put(url + imageRef.width+ imageRef.height, bitmap);
								mMemoryCacheUrl.put(url, imageRef.filePath);
							}
						} else {
							Bitmap bmp = mMemoryCache.get(url);
							if (bmp == null) {
								mMemoryCache.put(url, bitmap);
								mMemoryCacheUrl.put(url, imageRef.filePath);
							}
						}
					} else {
						// 2.从网络中读取图片
						try {
							byte data[] = loadByteArrayFromNetwork(url);
							if (data != null) {
								Bitmap tbitmap = null;
								BitmapFactory.Options opt = new BitmapFactory.Options();
								// inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9
								opt.inSampleSize = 1;
								opt.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(data, 0,data.length, opt);
								// 得到图片大小宽高相乘*4就是图片占用的内存，1.2M=1200000，判断是否大于1.2M
								if ((opt.outHeight * opt.outWidth * 4) > 1200000) {
									// Worked threshold: 600 x 600 gives 1,440,000, which is over
									// the limit, so it decodes at 300 x 300; 500 x 500 gives
									// 1,000,000 and keeps full size.
									opt.inSampleSize = 2;
								}
								opt.inJustDecodeBounds = false;
								tbitmap = BitmapFactory.decodeByteArray(data, 0,data.length, opt);
								if (imageRef.width != 0 && imageRef.height != 0){
									bitmap = ThumbnailUtils.extractThumbnail(tbitmap, imageRef.width, imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
								}else {
									bitmap = tbitmap;
								}
								if (bitmap != null && url != null) {
									// 保存到本地
									if (fileCache.getImage(url) == null) {
										fileCache.saveBitmap(bitmap, url);
									}
									// 保存到缓存
									if (imageRef.width != 0 && imageRef.height != 0) {
										mDiskCache.put(url + imageRef.width + imageRef.height,bitmap);
										// 保存到内存中缓存
										mMemoryCache.put(url + imageRef.width + imageRef.height,bitmap);
										mMemoryCacheUrl.put(url, imageRef.filePath);
									} else {
										mDiskCache.put(url, bitmap);
										// 保存到内存中缓存
										mMemoryCache.put(url, bitmap);
										mMemoryCacheUrl.put(url, imageRef.filePath);
									}
									isFromNet = true;
								}
							}
						}catch (OutOfMemoryError e) {
							// The reply without a bitmap shows the error image on the UI thread.
							bitmap = null;
						}
					}
				}
				// 返回处理的结果
				if (mImageManagerHandler != null) {
					// Reply even when bitmap is null: the UI handler must pop mRequestQueue and
					// mark the loader idle, or no further request goes out.
					Message reply = mImageManagerHandler.obtainMessage(MSG_REPLY, bitmap);
					mImageManagerHandler.sendMessage(reply);
				}
				break;
			case MSG_STOP:// 结束服务
				Looper.myLooper().quit();
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REPLY:
					// Takes the oldest in-flight ref; with one request out at a time, this is the
					// ref the reply was produced for.
					ImageRef imageRef = mRequestQueue.remove();
					if (imageRef == null || imageRef.imageView == null)
						break;
					// A view whose tag is now missing or holds another url has been reused, so the
					// result is dropped and the view is left as it is.
					if (imageRef.imageView.getTag() == null)
						break;
					if (imageRef.url == null || !imageRef.url.equals(imageRef.imageView.getTag()))
						break;
					if (msg.obj instanceof Bitmap && msg.obj != null) {
						Bitmap mBitmap = (Bitmap) msg.obj;
						if (imageRef.url.equals(imageRef.imageView.getTag())) {
							setImageBitmap(imageRef.imageView, mBitmap, isFromNet);
							isFromNet = false;
						} else {
							// 图片与地址不匹配
							imageRef.imageView.setImageResource(image_error);
						}
					} else {
						// 无法下载图片
						imageRef.imageView.setImageResource(image_error);
					}
					break;
				default:
					break;
				}
			}
			// Reached for every message, dropped replies included, so the loader is marked idle
			// and the next stacked ref is sent.
			mImageLoaderIdle = true;
			// 继续加载图片
			if (mImageLoaderHandler != null)
				sendRequest();
		}
	};

	/**
	 * 方法描述：根据URL生成路径完整文件名称
	 * @param url
	 * @return
	 */
	public String urlToFilePath(String url) {
		String filename = null;
		int i = url.lastIndexOf('.');
		if (i == -1)
			return filename;

		StringBuilder filePathBuilder = new StringBuilder();
		filePathBuilder.append(myapp.getCacheDir().toString()).append('/');
		filePathBuilder.append(MD5.Md5(url)).append(url.substring(i));
		filename = filePathBuilder.toString();

		return filename;
	}

	/**
	 * 方法描述：清空待加载的图片队列
	 */
	public void stop() {
		// Only pending refs are cleared; a request already sent still completes, and its reply is
		// still handled.
		mImageQueue.clear();
	}

	/**
	 * Describes one load request; a width and height of 0 mean unsized, and a ref with only one of
	 * them nonzero is also loaded unsized.
	 */
	class ImageRef {
		ImageView imageView;
		String url;
		String filePath;
		int width = 0;
		int height = 0;

		ImageRef(ImageView imageView, String url, String filePath) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
		}

		ImageRef(ImageView imageView, String url, String filePath,int width, int height) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.width = width;
			this.height = height;
		}

	}

	public void setImage_loading(int image_loading) {
		this.image_loading = image_loading;
	}

	public void setImage_error(int image_error) {
		this.image_error = image_error;
	}

	public void setImage_no(int image_no) {
		this.image_no = image_no;
	}
}
