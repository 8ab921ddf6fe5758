/*
 * Lists the plus-sign days open for one doctor, showing each day's display date and weekday.
 * Tapping a row's right area writes false to the "isAgree_plusSign" preference. It then opens
 * PaymentActivity with TYPE "PLUS_SIGN", the doctorSn given to the constructor and that row's raw
 * day. setList appends items and clear empties the list.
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
import com.zenralix.yykaoo.bean.AppDoctorAgreedDay;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import java.util.List;

public class PlusSignAdapter extends MyBaseAdapter {
    private Context mContext;
    /**
     * The same doctor sn is sent for every row; only the day changes.
     */
    private String doctorSn = "";

    public PlusSignAdapter(Context context, String doctorSn) {
        mContext = context;
        this.doctorSn = doctorSn;
    }

    @Override
    public void setAbsListView(AbsListView absListView) {
        this.absListView = absListView;
    }

    @Override
    public void setList(List<Object> alObjects, boolean notify) {
        // Appends to the current items; call clear first to replace them.
        this.alObjects.addAll(alObjects);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.alObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.alObjects == null ? 0 : this.alObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.alObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyView myView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plus_sign_time, null);
            myView = new MyView();
            myView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
            myView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            myView.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        // The list must hold only AppDoctorAgreedDay objects. The display strings fill the labels,
        // while getDay is the value sent on.
        AppDoctorAgreedDay appDoctorAgreedDay = (AppDoctorAgreedDay) this.alObjects.get(position);
        myView.tv_date.setText(appDoctorAgreedDay.getShowDay());
        myView.tv_week.setText(appDoctorAgreedDay.getShowWeek());
        final String day = appDoctorAgreedDay.getDay();
        // The listener is set again on every bind, so a recycled row sends its own current day and
        // not the day of its earlier item.
        myView.ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is set to false before PaymentActivity starts, so the agreement
                // flag is reset whenever a plus-sign day is chosen.
                SharedPreferencesUtil.saveData(mContext, "isAgree_plusSign", false);
                mContext.startActivity(new Intent(mContext, PaymentActivity.class).putExtra("TYPE", "PLUS_SIGN").putExtra("doctorSn", doctorSn).putExtra("day", day));
            }
        });

        return convertView;
    }

    class MyView {
        LinearLayout ll_right;
        TextView tv_date;
        TextView tv_week;
    }
}
