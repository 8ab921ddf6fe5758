/*
 * Lists fixed text entries and draws the entry at the chosen index in black text. Row views are
 * cached per position instead of being recycled through convertView.
 */
package com.zenralix.yykaoo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralix.yykaoo.R;

import java.util.HashMap;
import java.util.Map;

public class RelationAdapter extends BaseAdapter {
	
	/**
	 * Holds one inflated row per position for the adapter's lifetime, so a view is never reused
	 * for a different position.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> map = new HashMap<Integer,View>();
	private Context mContext;
	private int index;
	private String[] datas;
	
	
	public RelationAdapter(Context context, String[] datas, int index) {
		super();
		mContext = context;
		this.datas = datas;
		this.index = index;
	}
	
	@Override
	public int getCount() {
		// A null array counts as zero rows.
		return datas!=null&& datas.length>0? datas.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = null;
		
		MyView myView=null;
		
		// Each position is inflated once, and later calls return the same view, so the color set
		// for the index row stays with that row.
		if (map.get(position) == null) {
			viewItem = LayoutInflater.from(mContext).inflate(R.layout.item_relation, null);
			
			/** findViewById **/
			myView = new MyView();
			myView.tv_time = (TextView)viewItem.findViewById(R.id.tv_time);
			
			map.put(position, viewItem);
			viewItem.setTag(myView);
		} else {
			viewItem = map.get(position);
			myView = (MyView) viewItem.getTag();
		}
		
		// Only the row at index changes color; every other row keeps the layout's own text color.
		if (index==position) {
			myView.tv_time.setTextColor(mContext.getResources().getColor(R.color.text_black));
		}
		myView.tv_time.setText(datas[position]);
		
		
		return viewItem;
	}
	
	class MyView {
		TextView tv_time;
	}
	
}
