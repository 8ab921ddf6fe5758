/*
 * Drives an option list in which the row at index currPosition is drawn with its own text color
 * and background. Options are appended, and the selection is set either by index or by matching an
 * option id; each setter calls notifyDataSetChanged so visible rows redraw.
 */
package com.zenralix.yykaoo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.OptionBean;

import java.util.List;

/***
 * 
 * 左右联动适配器类
 *
 */
public class MenuAdapter extends MyBaseAdapter {
	/**
	 * Index of the highlighted row; -1 matches no row, so nothing is highlighted until a setter
	 * runs.
	 */
	private int currPosition = -1;
	class ViewHolder {
		public TextView name;
		
		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.tv_left_name);
		}
	}
	
	public MenuAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return alObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return alObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends rather than replaces, so earlier options stay ahead of the new ones.
	 */
	public void setOptionsList(List<OptionBean> alBeans) {
		alObjects.addAll(alBeans);
		notifyDataSetChanged();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		ViewHolder vHolder = null;
		// Only a freshly inflated row gets a new holder; a recycled row reuses the one stored in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hispitol_name, null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		OptionBean option = (OptionBean) alObjects.get(position);
		vHolder.name.setText(option.getName());
		if (currPosition == position) {
			vHolder.name.setTextColor(mContext.getResources().getColor(R.color.bg_top));
			vHolder.name.setBackgroundResource(R.color.bg_page);
		} else {
			vHolder.name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			vHolder.name.setBackgroundResource(R.color.transparency);
		}
		return convertView;
	}

	public void setCurrPosition(String id) {
		int i = 0;
		for (; i < alObjects.size(); i++) {
			System.out.println(((OptionBean) alObjects.get(i)).getId()+"");
			// id must be non-null because equals is called on it; the first match wins, so with
			// duplicate ids the earliest index is chosen.
			if (id.equals(((OptionBean) alObjects.get(i)).getId())) {
				this.currPosition = i;
				break;
			}
		}
		// 未找到时默认选中第一项
		if (i >= alObjects.size()) {
			this.currPosition = 0;
		}
		notifyDataSetChanged();
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
		notifyDataSetChanged();
	}
}
