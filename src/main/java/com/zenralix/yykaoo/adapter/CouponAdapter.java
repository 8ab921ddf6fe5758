/*
 * Binds AppCoupon objects from the inherited alObjects list to rows built from the item_coupon
 * layout. setList appends to that list rather than replacing it, so callers wanting a fresh list
 * call clear() first. getView reads the coupon at the row position and fills price, introduction
 * and end date. It then styles the row by the coupon's overdue and used flags.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppCoupon;

import java.util.List;

public class CouponAdapter extends MyBaseAdapter{

	private Context mContext;
	
	public CouponAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	@Override
	public void setList(List<Object> alObjects, boolean notify) {
		this.alObjects.addAll(alObjects);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		alObjects.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; an empty list also gives zero.
		return alObjects == null ? 0 : alObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return alObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coupon, null);
			myView = new MyView();
			myView.ll_coupon_bg = (LinearLayout) convertView.findViewById(R.id.ll_coupon_bg);
			myView.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			myView.tv_coupon_name = (TextView) convertView
					.findViewById(R.id.tv_coupon_name);
			myView.tv_coupon_date = (TextView) convertView
					.findViewById(R.id.tv_coupon_date);
			myView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		AppCoupon appCoupon = (AppCoupon) alObjects.get(position);
		// intValue drops any fractional part of the deduct amount before the 元 suffix is appended,
		// so an amount of 12.9 is shown as 12元.
		myView.tv_price.setText(appCoupon.getDeductAmount().intValue() + "元");
		myView.tv_coupon_name.setText(appCoupon.getIntroduction());
		myView.tv_coupon_date.setText(appCoupon.getEndDate());
		// Both branches set visibility, because a recycled row still carries the badge state of
		// the coupon it showed before.
		if(appCoupon.getIsOverdue()){
			myView.tv_status.setVisibility(View.VISIBLE);
		}else{
			myView.tv_status.setVisibility(View.GONE);
		}
		
		// Used coupons get grey text and the used background, while others get red price, black
		// name and the normal background; setting all three in each branch stops a recycled row
		// keeping the previous coupon's styling.
		if(appCoupon.getIsUsed()){
			myView.tv_price.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			myView.tv_coupon_name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			myView.ll_coupon_bg.setBackgroundResource(R.drawable.coupon_used_bg);
		}else{
			myView.tv_price.setTextColor(mContext.getResources().getColor(R.color.text_red));
			myView.tv_coupon_name.setTextColor(mContext.getResources().getColor(R.color.text_black));
			myView.ll_coupon_bg.setBackgroundResource(R.drawable.coupon_bg);
		}
		
		
		return convertView;
	}

	/**
	 * Holder for the row's child views, stored as the row's tag.
	 */
	class MyView {
		LinearLayout ll_coupon_bg;
		TextView tv_price;
		TextView tv_coupon_name;
		TextView tv_coupon_date;
		TextView tv_status;
	}
}
