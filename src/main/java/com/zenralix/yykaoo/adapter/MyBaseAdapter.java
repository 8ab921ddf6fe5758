/*
 * Base for list adapters that keep every row in one list of Objects. Subclasses build the row
 * views, and setList appends new data to the rows already held, so paged loads add up.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类：alObjects 存放各行数据（不为 null），absListView 为所在的列表。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Starts empty, so setList can append before any data has arrived.
	 */
	protected List<Object> alObjects = new ArrayList<Object>();
	protected AbsListView absListView;

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	/** 追加数据，notify 为 true 时刷新 */
	public void setList(List<Object> alObjects, boolean notify) {
		// Appends rather than replaces; a null argument makes addAll throw.
		this.alObjects.addAll(alObjects);
		// Passing false lets a caller add several batches and refresh only once.
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** 子类自己生成行视图；这里原样返回 convertView */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gives back convertView untouched, which is null the first time a row is drawn, so
		// subclasses must override this.
		return convertView;
	}
}
