/*
 * Supplies a single row that stacks a nested list of agreed days above a web page of terms.
 * getView builds the nested adapter on the first bind and keeps it afterwards, and setListView
 * then swaps the days inside it, so setListView must come after that first bind.
 */
package com.zenralix.yykaoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.bean.AppDoctorAgreedDay;
import com.zenralix.yykaoo.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class PlusSignTabAdapter extends BaseAdapter {
	
	private Context mContext;
	private PlusSignAdapter mAdapter;
	private MyView myView=null;
	private String doctorSn = "";
	
	public PlusSignTabAdapter(Context context, String doctorSn) {
		super();
		mContext = context;
		this.doctorSn = doctorSn;
	}
	
	@Override
	public int getCount() {
		// There is always exactly one row, and the nested list scrolls inside it rather than
		// supplying rows of this adapter.
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plus_sign, null);
			myView = new MyView();
			myView.lv_list = (ListViewForScrollView)convertView.findViewById(R.id.lv_list);
			myView.wv_agreement = (WebView)convertView.findViewById(R.id.wv_agreement);
			
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		
		// The first bind makes mAdapter; later binds keep it, so the days pushed through
		// setListView stay on screen.
		if (mAdapter == null) {
			mAdapter = new PlusSignAdapter(mContext, doctorSn);
		}
		
		myView.lv_list.setAdapter(mAdapter);
		
		// The page reloads on every bind, not only when the row is first inflated.
		myView.wv_agreement.loadUrl("http://www.clinic-service.example/notice/content/6.html");
		
		WebSettings webSettings = myView.wv_agreement.getSettings();
		// Single-column layout together with a wide viewport and overview mode makes the page fit
		// the row's width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		return convertView;
	}
	
	/**
	 * Clears first, so the given days replace whatever was shown, and null or empty input leaves
	 * the list empty. mAdapter stays null until getView has run, so call this only after the first
	 * bind.
	 */
	public void setListView(List<AppDoctorAgreedDay> appDoctorAgreedDays) {
		mAdapter.clear();
		
		ArrayList<Object> alObjects = new ArrayList<Object>();
		if (appDoctorAgreedDays != null && appDoctorAgreedDays.size() > 0) {
			for (AppDoctorAgreedDay appDoctorAgreedDay : appDoctorAgreedDays) {
				alObjects.add(appDoctorAgreedDay);
			}
		}
		mAdapter.setList(alObjects, true);
	}
	
	class MyView {
		ListViewForScrollView lv_list;
		WebView wv_agreement;
	}
	
}
