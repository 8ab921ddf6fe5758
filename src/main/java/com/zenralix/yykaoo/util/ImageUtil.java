package com.zenralix.yykaoo.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenralix.yykaoo.R;

/**
 * 
 * 类名称：ImageUtil
 * 本地化图片处理类
 * 
 */
public class ImageUtil {

	/**
	 * 方法描述：本地化 显示图片的方法
	 * 
	 * @param mContext
	 * @param url
	 *            图片网络路径
	 * @param iv
	 * @return 本地路径
	 */
	public static String display(Context mContext, String url, ImageView iv) {
		// Must run on the UI thread; each call resets the shared manager's placeholders to these
		// three drawables.
		ImageManagerUtil imageManage = ImageManagerUtil.from(mContext, R.drawable.image_loading, R.drawable.image_error, R.drawable.image_no);
		return imageManage.displayImage(iv, url);
	}
	
	/**
	 * 方法描述：本地化 显示图片的方法
	 * @param mContext
	 * @param url
	 * @param iv
	 * @param width
	 * @param height
	 * @return 本地路径
	 */
	public static String display(Context mContext, String url, ImageView iv,int width, int height) {
		// Same, but the image is scaled and cropped to width x height; zero in either means no
		// resize.
		ImageManagerUtil imageManage = ImageManagerUtil.from(mContext, R.drawable.image_loading, R.drawable.image_error, R.drawable.image_no);
		return imageManage.displayImage(iv, url,width,height);
	}

}
