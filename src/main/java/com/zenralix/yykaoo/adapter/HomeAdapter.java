/*
 * List adapter with at most one row, which holds a GridView of departments backed by the inner
 * DivisionAdapter. Both adapters read the same appDepartments list, so setGridView notifies both.
 * The grid does not scroll inside the list, so getView sets its height from the number of rows.
 * Tapping a cell opens that department's experts.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.SubscribeExpertActivity;
import com.zenralix.yykaoo.bean.AppDepartment;
import com.zenralix.yykaoo.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表适配器：一行科室宫格（item_home 的 gridview_division，每格 item_division）。
 * 点击科室打开 SubscribeExpertActivity（TYPE "DEPARTMENT"，departmentId）。
 */
public class HomeAdapter extends BaseAdapter {
	private static final int COLUMNS = 3;// 与 item_home 的 numColumns 一致
	private static final int ROW_HEIGHT_DP = 96;// 与 item_division 的高度一致
	private Context mContext;
	/**
	 * Owned copy: setGridView copies the caller's list, so later changes to that list reach the
	 * grid only when setGridView runs again.
	 */
	private List<AppDepartment> appDepartments = new ArrayList<AppDepartment>();
	/**
	 * A single instance shared by the grid in every row view, so notifying it updates whichever
	 * view is showing.
	 */
	private DivisionAdapter divisionAdapter = new DivisionAdapter();

	public HomeAdapter(Context context) {
		this.mContext = context;
	}

	/** 设置科室宫格，替换原有科室 */
	public void setGridView(List<AppDepartment> appDepartments) {
		this.appDepartments.clear();
		// Passing null clears the grid, and the row count then drops to 0.
		if (appDepartments != null) {
			this.appDepartments.addAll(appDepartments);
		}
		divisionAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row whenever there is at least one department, none otherwise.
		return appDepartments.isEmpty() ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The single row's item is the whole department list.
		return appDepartments;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
			GridView gridView = (GridView) convertView.findViewById(R.id.gridview_division);
			// The adapter and click listener are attached only when the row is first inflated. A
			// recycled row keeps them, which stays correct because both read the shared list.
			gridView.setAdapter(divisionAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// position here is the grid cell, which equals the index in appDepartments
					// since DivisionAdapter maps cells one to one.
					AppDepartment appDepartment = appDepartments.get(position);
					mContext.startActivity(new Intent(mContext, SubscribeExpertActivity.class)
							.putExtra("TYPE", "DEPARTMENT")
							.putExtra("departmentId", String.valueOf(appDepartment.getDepartmentId())));
				}
			});
		}
		// 列表中的宫格不滚动，按行数撑开高度
		GridView gridView = (GridView) convertView.findViewById(R.id.gridview_division);
		// Rounds up: 7 departments give (7 + 2) / 3 = 3 rows, so at density 2 the grid is 3 * 96 *
		// 2 = 576 px tall.
		int rows = (appDepartments.size() + COLUMNS - 1) / COLUMNS;
		gridView.getLayoutParams().height = (int) (rows * ROW_HEIGHT_DP
				* mContext.getResources().getDisplayMetrics().density);
		return convertView;
	}

	/** 科室宫格 */
	private class DivisionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return appDepartments.size();
		}

		@Override
		public Object getItem(int position) {
			return appDepartments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_division, parent, false);
			}
			AppDepartment appDepartment = appDepartments.get(position);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(appDepartment.getName());
			// 无图标时显示 image_no
			ImageLoaderUtil.display(appDepartment.getLogo(), iv_img);
			return convertView;
		}
	}
}
