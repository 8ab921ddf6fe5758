/*
 * Lists AppMedicalRecordList records and reports taps to the Handler given at construction.
 * Tapping the left area posts WHAT_CASE. In PAY mode a right-hand pick area is also shown, and
 * tapping it marks that row and posts WHAT_SELECT_CASE. Rather than recycling convertView, the
 * adapter caches one inflated view per position in map, so checked() can walk the cached rows and
 * swap their pick images. pickedPosition carries the current pick across rebinds.
 */
package com.zenralix.yykaoo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zenralix.yykaoo.bean.AppMedicalRecordList;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病例
 */
public class MyCaseAdapter extends MyBaseAdapter {
	private Context mContext;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> map = new HashMap<Integer, View>();
	/**
	 * Only the exact value "PAY" shows the pick area; null or any other string hides it.
	 */
	private String type;
	private Handler mHandler;
	/** The picked row in PAY mode; row 0 until the user picks another, and again after clear(). */
	private int pickedPosition = 0;

	public MyCaseAdapter(Context context, String type, Handler mHandler) {
		this.mContext = context;
		this.type = type;
		this.mHandler = mHandler;
	}

	@Override
	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	@Override
	public void setList(List<Object> alObjects, boolean notify) {
		// Appends to the current records rather than replacing them, so clear() comes first when a
		// whole new list is loaded.
		this.alObjects.addAll(alObjects);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		this.alObjects.clear();
		pickedPosition = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// size() is never negative, so this returns 0 only when the list is null.
		return alObjects != null && alObjects.size() >= 0 ? alObjects.size()
				: 0;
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

		// one view is kept per position so that checked() can reach every row
		if (map.get(position) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_case_new, null);
			myView = new MyView();
			myView.ll_right = (LinearLayout) convertView
					.findViewById(R.id.ll_right);
			myView.ll_left = (LinearLayout) convertView
					.findViewById(R.id.ll_left);
			myView.iv_pitchon = (ImageView) convertView
					.findViewById(R.id.iv_pitchon);
			myView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			myView.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			myView.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			myView.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			myView.tv_case = (TextView) convertView.findViewById(R.id.tv_case);
			map.put(position, convertView);
			convertView.setTag(myView);
		} else {
			// The same position always gets back the same View object and its holder.
			convertView = map.get(position);
			myView = (MyView) convertView.getTag();
		}
		// num is captured by both click listeners, which are set again on every bind so each
		// carries this row's position.
		final int num = position;

		if (!StringUtil.isEmpty(type) && "PAY".equals(type)) {
			myView.ll_right.setVisibility(View.VISIBLE);
			// In PAY mode every bind marks the picked row and clears the mark on all other cached
			// rows.
			checked(pickedPosition);
			myView.ll_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates the marks first, then posts WHAT_SELECT_CASE with the row position in arg1.
					pickedPosition = num;
					checked(num);
					Message msg = new Message();
					msg.what = Constant.WHAT_SELECT_CASE;
					msg.arg1 = num;
					mHandler.sendMessage(msg);

				}
			});
		} else {
			// Hidden outside PAY mode, so only the left area responds to taps there.
			myView.ll_right.setVisibility(View.GONE);
		}

		AppMedicalRecordList medicalRecord = (AppMedicalRecordList) alObjects
				.get(position);

		// Age is set straight from the record, and gender goes through EnumUtil.getGender before
		// display.
		myView.tv_name.setText(medicalRecord.getName());
		myView.tv_age.setText(medicalRecord.getAge());
		myView.tv_sex.setText(EnumUtil.getGender(medicalRecord.getGender()));
		myView.tv_city.setText(medicalRecord.getCity());
		myView.tv_case.setText(medicalRecord.getDescript());

		myView.ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts WHAT_CASE with the row position in arg1, leaving the pick marks unchanged.
				Message msg = new Message();
				msg.what = Constant.WHAT_CASE;
				msg.arg1 = num;
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Reads cached rows by keys 0 through map.size()-1, relying on rows having been cached from
	 * position 0 upward. For example, with rows 0, 1 and 2 cached and position 1, row 1 gets
	 * pitchon_btn and rows 0 and 2 get unpitchon_btn. A position outside that range leaves every
	 * cached row unpicked, and an empty map does nothing.
	 */
	public void checked(int position) {
		if (map != null && map.size() > 0) {

			for (int i = 0; i < map.size(); i++) {
				MyView tmpView = (MyView) map.get(i).getTag();
				if (i == position) {
					tmpView.iv_pitchon
							.setImageResource(R.drawable.pitchon_btn);
				} else {
					tmpView.iv_pitchon
							.setImageResource(R.drawable.unpitchon_btn);
				}
			}
		}
	}

	/**
	 * Holder for one record row: ll_left and ll_right are the two tap targets and iv_pitchon shows
	 * the pick mark.
	 */
	class MyView {
		LinearLayout ll_left, ll_right;
		ImageView iv_pitchon;
		TextView tv_name;
		TextView tv_age;
		TextView tv_sex;
		TextView tv_city;
		TextView tv_case;
	}

}
