/*
 * Shows one doctor card per AppOrderItem from the list handed to the constructor, which keeps that
 * list reference itself. getView takes the item's AppDoctorList and fills the photo, name, job,
 * hospital, department and specialty fields. A status badge is shown only when the order item
 * status is exactly "confirmed". Rows are recycled through a MyView holder kept as the row tag.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.bean.AppOrderItem;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, used as is; its contents decide getCount and what each row shows.
	 */
	private List<AppOrderItem> appOrderItems;

	public DoctorAdapter(Context context,
			List<AppOrderItem> appOrderItems) {
		this.mContext = context;
		this.appOrderItems = appOrderItems;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return appOrderItems != null && appOrderItems.size() > 0 ? appOrderItems
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appOrderItems.get(position);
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
					R.layout.item_doctor, null);
			myView = new MyView();
			myView.iv_img1 = (RoundImageView) convertView.findViewById(R.id.iv_img1);
			myView.iv_img_status1 = (RoundImageView) convertView.findViewById(R.id.iv_img_status1);
			
			myView.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			myView.tv_post1 = (TextView) convertView.findViewById(R.id.tv_post1);
			myView.tv_hospital_name1 = (TextView) convertView
					.findViewById(R.id.tv_hospital_name1);
			myView.tv_admini_office1 = (TextView) convertView
					.findViewById(R.id.tv_admini_office1);
			myView.tv_be_adept1 = (TextView) convertView
					.findViewById(R.id.tv_be_adept1);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}

		AppOrderItem appOrderItem = appOrderItems.get(position);
		AppDoctorList doctor = appOrderItem.getAppDoctorList();
		ImageLoaderUtil.display(doctor.getWorkPhoto(), myView.iv_img1);
		myView.tv_name1.setText(doctor.getRealName());
		myView.tv_post1.setText(doctor.getJob());
		myView.tv_hospital_name1.setText(doctor.getHospitalName());
		myView.tv_admini_office1.setText(doctor.getDepartmentName());
		myView.tv_be_adept1.setText(doctor.getSpecialty());
		// Calling equals on the literal means a null status just hides the badge, and any other
		// value, even "Confirmed" with a capital, also hides it; the else branch clears a badge
		// left on a recycled row.
		if("confirmed".equals(appOrderItem.getOrderItemStatus())){
			myView.iv_img_status1.setVisibility(View.VISIBLE);
		}else{
			myView.iv_img_status1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder for one doctor row; iv_img_status1 is the confirmed badge.
	 */
	class MyView {
		RoundImageView iv_img1;
		TextView tv_name1;
		TextView tv_post1;
		TextView tv_hospital_name1;
		TextView tv_admini_office1;
		TextView tv_be_adept1;
		
		RoundImageView iv_img_status1;
	}

}
