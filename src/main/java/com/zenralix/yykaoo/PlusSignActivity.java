/*
 * Shows the plus-sign time slots for one doctor, whose number comes from the "doctorSn" intent
 * extra and is handed to the adapter. onCreate builds the list and sends the first request. Later
 * requests come from pull-to-refresh or the refresh button, and both go through refresh().
 * HttpResult replies to mHandler, which fills the adapter, shows the empty-state view, or shows
 * the server message. isLoad is shared by refresh() and the handler so that only one refresh
 * request is out at a time.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.adapter.PlusSignTabAdapter;
import com.zenralix.yykaoo.bean.AppDoctorAgreedDay;
import com.zenralix.yykaoo.entity.DoctorAgreedDayEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.widget.HomeListView;
import com.zenralix.yykaoo.widget.SingleLayoutListView;

import java.util.List;

/***
 * 加号界面.
 */
public class PlusSignActivity extends BaseActivity {
    
    /**
     * 控件.
     */
    @AbIocView(id = R.id.plus_sign_listview)
    private HomeListView plus_sign_listview;
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;
    @AbIocView(id = R.id.tv_hint)
    private TextView tv_hint;
    @AbIocView(click = "mOnClick", id = R.id.iv_left)
    private ImageView iv_left;
    @AbIocView(click = "mOnClick", id = R.id.ll_refresh)
    private LinearLayout ll_refresh;
    @AbIocView(id = R.id.view_num)
    private View view_num;
    
    /**
     * 数据.
     */
    private PlusSignTabAdapter mAdapter = null;
    /**
     * Gate for refresh(). It is cleared when a refresh request goes out and set again when any
     * reply reaches the handler. Pulls or taps made while waiting send nothing.
     */
    private boolean isLoad = true;
    
    private String doctorSn = "";
    
    private DoctorAgreedDayEntity doctorAgreedDayEntity = null;
    private List<AppDoctorAgreedDay> appDoctorAgreedDays = null;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A successful reply hides the empty-state view and hands its day list to the
                // adapter. State -100 shows the empty-state view with no toast, and any other
                // failure toasts the server message. A null reply changes nothing on screen.
                case HttpConstant.URL_GET_PLUSSIGN_TIME:
                    doctorAgreedDayEntity = (DoctorAgreedDayEntity) msg.obj;
                    if (null != doctorAgreedDayEntity) {
                        if (doctorAgreedDayEntity.isSuccess()) {
                            view_num.setVisibility(View.GONE);
                            
                            appDoctorAgreedDays = doctorAgreedDayEntity.getAppDoctorAgreedDays();
                            mAdapter.setListView(appDoctorAgreedDays);
                        } else {
                            if (-100 == doctorAgreedDayEntity.getStates()) {
                                view_num.setVisibility(View.VISIBLE);
                            } else {
                                showToast(doctorAgreedDayEntity.getMsg());
                            }
                        }
                    }
                    // This sits outside the null check, so a missing reply still lets the next
                    // refresh run.
                    isLoad = true;
                    break;
                
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_sign);
        
        BaseApplication.getInstance().add(this);
        // getStringExtra gives null when the extra is absent, and that value goes to the adapter
        // as is.
        doctorSn = getIntent().getStringExtra("doctorSn");
        init();
        getPlussignTime();
    }
    
    /**
     * 初始化控件.
     */
    private void init() {
        tv_hint.setText(getResources().getString(R.string.null_plus_sign));
        tv_title.setText(getResources().getString(R.string.title_plus_sign));
        
        mAdapter = new PlusSignTabAdapter(PlusSignActivity.this, doctorSn);
        plus_sign_listview.setAdapter(mAdapter);
        
        plus_sign_listview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            // onRefreshComplete runs at once rather than when the reply arrives, so the pull
            // header closes before the data is back.
            public void onRefresh() {
                refresh();
                plus_sign_listview.onRefreshComplete();
            }
        });
        
    }
    
    /**
     * 刷新.
     */
    private void refresh() {
        if (isLoad) {
            isLoad = false;
            getPlussignTime();
        }
    }
    
    /**
     * 点击.
     * @param v 控件.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.ll_refresh://刷新
                refresh();
                break;
            default:
                break;
        }
    }
    
    /**
     * 获取加号时间.
     */
    private void getPlussignTime() {
        // Each call builds a new HttpResult bound to mHandler. No doctor number is passed here, so
        // every refresh sends the same call.
        HttpResult httpResult = new HttpResult(PlusSignActivity.this, mHandler, "加载中...");
        httpResult.getPlussignTime();
    }
}
