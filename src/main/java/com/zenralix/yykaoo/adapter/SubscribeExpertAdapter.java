/*
 * Shows doctors as rows with photo, title, hospital, department, specialty, price and completed
 * orders, plus a button whose action depends on type. Items are appended through setList and
 * removed only by clear, and both work on the list held by MyBaseAdapter. Type 0 opens the
 * booking-time screen, type 1 broadcasts the chosen doctor and closes the screen, and type 2 hands
 * the doctor's sn to the given Handler.
 */
package com.zenralix.yykaoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.SubscribeTimeActivity;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class SubscribeExpertAdapter extends MyBaseAdapter {
	
	private Context mContext;
	/**
	 * Chosen at construction and then fixed: 0, 1 and 2 pick the button action, and any value
	 * other than 0 shows the second button image.
	 */
	private int type;
	/**
	 * Used only when type is 2, so it may be null for other types.
	 */
	private Handler mHandler;
	/*** 使用2位小数**/
	private DecimalFormat df = new DecimalFormat("######0.00");
	
	public SubscribeExpertAdapter(Context context, int type, Handler handler) {
		super();
		mContext = context;
		this.type = type;
		mHandler = handler;
	}
	
	@Override
	public void setAbsListView(AbsListView absListView) {
		super.absListView = absListView;
	}
	
	/*** 更新List集合 **/
	@Override
	public void setList(List<Object> alObjects, boolean notify) {
		// Appends rather than replaces, so call clear first to show a fresh list.
		this.alObjects.addAll(alObjects);
		// With notify false, the caller must call notifyDataSetChanged itself before the list
		// shows the new items.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subscribe_expert, null);
			myView = new MyView();
			
			/** findViewById **/
			myView.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);
			myView.iv_img = (RoundImageView)convertView.findViewById(R.id.iv_img);
			myView.iv_subscribe = (ImageView)convertView.findViewById(R.id.iv_subscribe);
			myView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			myView.tv_post = (TextView)convertView.findViewById(R.id.tv_post);
			myView.tv_hospital_name = (TextView)convertView.findViewById(R.id.tv_hospital_name);
			myView.tv_admini_office = (TextView)convertView.findViewById(R.id.tv_admini_office);
			myView.tv_be_adept = (TextView)convertView.findViewById(R.id.tv_be_adept);
			myView.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			myView.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		
		// Every item must be an AppDoctorList, or the cast throws.
		final AppDoctorList appDoctorList = (AppDoctorList) alObjects.get(position);
		ImageLoaderUtil.display(appDoctorList.getWorkPhoto(), myView.iv_img);
		myView.tv_name.setText(appDoctorList.getRealName());
		myView.tv_post.setText(appDoctorList.getJob());
		
		myView.tv_hospital_name.setText(appDoctorList.getHospitalName());
		myView.tv_admini_office.setText(appDoctorList.getDepartmentName().trim());
		myView.tv_be_adept.setText(appDoctorList.getSpecialty());
		// Prices get two decimals and at least one integer digit, so 12.5 shows as ￥12.50 and 0
		// shows as ￥0.00.
		myView.tv_price.setText("￥" + df.format(appDoctorList.getOrderPrice().doubleValue()));
		myView.tv_num.setText("" + appDoctorList.getCompletedOrderNum());
		
		if (type == 0) {
			myView.iv_subscribe.setImageResource(R.drawable.subscribe_btn);
		} else {
			myView.iv_subscribe.setImageResource(R.drawable.plus_sign_btn2);
		}
		
		final String sn = appDoctorList.getSn();
		// A new listener is set on each bind, so a recycled row acts on its current doctor,
		// captured through sn and appDoctorList.
		myView.iv_subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A type outside 0 to 2 makes the click do nothing.
				if (type == 0) {
					mContext.startActivity(new Intent(mContext, SubscribeTimeActivity.class).putExtra("doctorSn", sn));
				} else if (type == 1) {
					// mContext must be an Activity here, since it is cast and finished after the
					// broadcast.
					mContext.sendBroadcast(new Intent("pay_active").putExtra("TYPE", "EXPERT").putExtra("appDoctorList", appDoctorList));
					((Activity)mContext).finish();
				} else if (type == 2) {
					// mHandler must not be null for type 2. The receiver must match what against
					// WHAT_ADD_PLUSSIGN and read the doctor sn from obj.
					Message msg = new Message();
					msg.what = Constant.WHAT_ADD_PLUSSIGN;
					msg.obj = sn;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		return convertView;
	}
	
	class MyView {
		LinearLayout ll_content;
		RoundImageView iv_img;
		ImageView iv_subscribe;
		TextView tv_name;
		TextView tv_post;
		TextView tv_hospital_name;
		TextView tv_admini_office;
		TextView tv_be_adept;
		TextView tv_price;
		TextView tv_num;
	}
	
}
