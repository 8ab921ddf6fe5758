/*
 * Pager adapter that builds a new ImageView for each page from the ad list, loads its image and,
 * for clickable ads, opens the ad's URL in the app's web view. Pages are added to and removed from
 * the container directly, and the view itself serves as the page's key object.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppAd;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.List;

/**
 * 首页广告轮播适配器。多于一张时页数不设上限（第 position 页显示 position % size 张），
 * 供 MainActivity 每 10 秒翻到下一页无限循环；只有一张时只有一页。
 */
public class AdvAdapter extends PagerAdapter {
	private List<AppAd> appAds;
	private Context mContext;

	public AdvAdapter(List<AppAd> appAds, Context context) {
		this.appAds = appAds;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		if (appAds == null || appAds.isEmpty()) {
			return 0;
		}
		// With 3 ads the pager may ask for any page below Integer.MAX_VALUE, and page 7 shows ad 7
		// % 3 = 1; a null or empty list gives no pages.
		return appAds.size() > 1 ? Integer.MAX_VALUE : 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final AppAd appAd = appAds.get(position % appAds.size());
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoaderUtil.display(appAd.getPath(), imageView);
		// 可点击的广告打开其网址
		if (Boolean.TRUE.equals(appAd.getIsOnClick()) && !StringUtil.isEmpty(appAd.getUrl())) {
			// Boolean.TRUE.equals treats a null click flag as false, and an empty URL also leaves
			// the image without a listener.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseUtil.skipWebview(mContext, mContext.getString(R.string.app_name), appAd.getUrl());
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
