/*
 * Shows images through the Universal Image Loader singleton, using one shared options set and one
 * shared listener for every call. The options show fixed drawables while loading, for an empty uri
 * and on failure, cache in memory but not on disk, and decode as RGB_565 scaled exactly. The
 * listener fades an image in only the first time its uri completes.
 */
package com.zenralix.yykaoo.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenralix.yykaoo.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 类名称：ImageLoaderUtil 类描述：ImageLoader图片显示工作类
 * 
 */
public class ImageLoaderUtil {
	
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
																		.showStubImage(R.drawable.image_loading)
																		.showImageForEmptyUri(R.drawable.image_no)
																		.showImageOnFail(R.drawable.image_error)
																		.cacheInMemory(true).cacheOnDisc(false)
																		.imageScaleType(ImageScaleType.EXACTLY)
																		.bitmapConfig(Bitmap.Config.RGB_565)
																		.build();

	private static SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {
		
		// Records each uri that has finished loading once, so later loads of that uri appear
		// without the 500 ms fade.
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	};
	
	/**
	 * 方法描述：图片显示方法
	 * @param uri
	 * @param iv
	 */
	public static void display(String uri, ImageView iv){
		// ImageLoader.getInstance() must be initialized with a configuration before this call, or
		// displayImage throws.
		ImageLoader.getInstance().displayImage(uri, iv, options, imageListener);
	}

}
