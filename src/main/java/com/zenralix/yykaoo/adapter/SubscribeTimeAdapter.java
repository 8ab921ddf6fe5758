/*
 * Shows a doctor's bookable time slots, each with a date, weekday, time and booking button. Slots
 * are appended through setList into the list held by MyBaseAdapter and are removed by clear. Open
 * slots lead to the payment screen for the doctor given at construction, while booked slots are
 * greyed out and ignore taps.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.yykaoo.PaymentActivity;
import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppDoctorAgreedTime;

import java.util.List;

public class SubscribeTimeAdapter extends MyBaseAdapter {
	
	private Context mContext;
	/**
	 * Passed unchanged to the payment screen for every slot.
	 */
	private String doctorSn="";
	
	public SubscribeTimeAdapter(Context context, String doctorSn) {
		super();
		mContext = context;
		this.doctorSn = doctorSn;
	}
	
	@Override
	public void setAbsListView(AbsListView absListView) {
		super.absListView = absListView;
	}
	
	/*** 更新List集合 **/
	@Override
	public void setList(List<Object> alObjects, boolean notify) {
		// Appends to what is already shown, so call clear first to replace it.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subcribe_time, null);
			myView = new MyView();
			
			/** findViewById **/
			myView.ll_subscribe = (LinearLayout)convertView.findViewById(R.id.ll_subscribe);
			myView.tv_subscribe = (TextView)convertView.findViewById(R.id.tv_subscribe);
			myView.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			myView.tv_week = (TextView)convertView.findViewById(R.id.tv_week);
			myView.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		
		// Every item must be an AppDoctorAgreedTime, or the cast throws.
		final AppDoctorAgreedTime appDoctorAgreedTime = (AppDoctorAgreedTime) alObjects.get(position);
		myView.tv_date.setText(appDoctorAgreedTime.getDay());
		myView.tv_week.setText(appDoctorAgreedTime.getWeek());
		myView.tv_time.setText(appDoctorAgreedTime.getTime());
		// Turned into a string for the intent extra, so an id of 42 is sent as "42".
		final String doctorAgreedTimeId = "" + appDoctorAgreedTime.getDoctorAgreedTimeId();
		final Boolean isOrder = appDoctorAgreedTime.getIsOrder();
		// Both branches set the background, label and color, since a recycled row may still carry
		// the other state.
		if (isOrder) {
			myView.ll_subscribe.setBackgroundResource(R.drawable.border_line_bg_grays);
			myView.tv_subscribe.setText("已预约");
			myView.tv_subscribe.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		} else {
			myView.ll_subscribe.setBackgroundResource(R.drawable.border_line_bg_green);
			myView.tv_subscribe.setText("预约");
			myView.tv_subscribe.setTextColor(mContext.getResources().getColor(R.color.bg_top));
		}
		// The listener is reset on each bind and reads the captured isOrder and id of this slot,
		// not those of the view's earlier item.
		myView.ll_subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an open slot starts payment, passing TYPE SUBSCRIBE, the doctor sn and the
				// slot id as extras.
				if (!isOrder) {
					/*** 跳转支付页面 **/
					mContext.startActivity(new Intent(mContext, PaymentActivity.class).putExtra("TYPE", "SUBSCRIBE").putExtra("doctorSn", doctorSn).putExtra("doctorAgreedTimeId", doctorAgreedTimeId));
				}
			}
		});
		
		return convertView;
	}
	
	class MyView {
		TextView tv_date;
		TextView tv_week;
		TextView tv_time;
		TextView tv_subscribe;
		LinearLayout ll_subscribe;
	}
	
}
