/*
 * Lists experts page by page for the plus-sign flow and can save a chosen expert onto an existing
 * order. The "TYPE" extra picks the mode. "ADD" reads the "orderSn" extra and builds the adapter
 * in mode 2, and anything else uses mode 1. The adapter gets mHandler, and the handler turns a
 * WHAT_ADD_PLUSSIGN message into an order save. Page requests start in onCreate and then come from
 * pull-to-refresh, the refresh button and load-more. All replies land in mHandler, which shares
 * isLoad, advancePage and pageNumber with the listeners to keep one page request in flight and
 * choose the next page. A successful save broadcasts "my_subscribe_active" and closes the screen.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.adapter.SubscribeExpertAdapter;
import com.zenralix.yykaoo.bean.AppDoctorList;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.DoctorEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 加号专家.
 */
public class PlusSignExpertActivity extends BaseActivity {
    
    /**
     * 控件.
     */
    @AbIocView(id = R.id.lv_list)
    private AbPullListView lv_list;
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
    private SubscribeExpertAdapter mAdapter;
    /**
     * Holds every doctor received since the last refresh, across pages. Only the handler adds to
     * it, and refresh() empties it.
     */
    private List<AppDoctorList> doctorList = new ArrayList<AppDoctorList>();
    
    private String doctorSn = "";
    /**
     * The page sent with each request, starting at 1. refresh() resets it to 1, and load-more
     * raises it only while advancePage is true.
     */
    private int pageNumber = 1;
    /**
     * refresh() and load-more clear this when they send a request. The handler sets it again when
     * the page reply arrives, whatever the outcome. While it is false, further refreshes and
     * load-mores are dropped, not queued.
     */
    private boolean isLoad = true;
    /**
     * True after a successful page, false after any other reply (state -104, another failure, no
     * result). While false, the next load-more asks for the same page again instead of advancing.
     * For example, page 2 fails with -104, the next load-more asks for page 2 again, and after it
     * succeeds the one after asks for page 3.
     */
    private boolean advancePage = true;
    
    /**
     * Set from the "TYPE" extra. Only the exact value "ADD" changes behaviour.
     */
    private String type = "";
    /**
     * Stays empty unless type is "ADD". It is the order that every chosen doctor is saved to.
     */
    private String orderSn = "";
    
    private DoctorEntity doctorEntity = null;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 8 carries a DoctorEntity. rows holds only this reply's doctors, while
                // doctorList keeps them all.
                case HttpConstant.URL_GET_PLUSSIGN_DOCTOR:
                    doctorEntity = (DoctorEntity) msg.obj;
                    advancePage = false;
                    if (null != doctorEntity) {
                        if (doctorEntity.isSuccess()) {
                            advancePage = true;
                            // A successful reply hides the empty-state view even when its doctor
                            // list is null or empty. In that case no rows are added.
                            view_num.setVisibility(View.GONE);
                            List<AppDoctorList> appDoctorLists = doctorEntity.getAppDoctorLists();
                            
                            ArrayList<Object> rows = new ArrayList<Object>();
                            if (null != appDoctorLists && appDoctorLists.size() > 0) {
                                for (AppDoctorList doctor : appDoctorLists) {
                                    rows.add(doctor);
                                    doctorList.add(doctor);
                                }
                            }
                            // true is passed for every page, including page 1 after refresh() has
                            // already cleared the adapter.
                            mAdapter.setList(rows, true);
                        } else {
                            // -100 shows the empty-state view with no toast. -104 and every other
                            // failure toast the server message. All failures leave advancePage
                            // false.
                            if (-100 == doctorEntity.getStates()) {
                                view_num.setVisibility(View.VISIBLE);
                            } else if (-104 == doctorEntity.getStates()) {
                                advancePage = false;
                                showToast(doctorEntity.getMsg());
                            } else {
                                showToast(doctorEntity.getMsg());
                            }
                        }
                    }
                    // Set even for a null reply, so a lost page never blocks later requests.
                    isLoad = true;
                    break;
                
                case HttpConstant.URL_SAVE_ORDER_DOCTOR:
                    BaseEntity baseEntity = (BaseEntity) msg.obj;
                    if (null != baseEntity) {
                        // The server message is shown whether the save worked or not. Only success
                        // broadcasts and closes the screen.
                        showToast(baseEntity.getMsg());
                        if (baseEntity.isSuccess()) {
                            // Notifies receivers registered for this action before the screen
                            // closes.
                            sendBroadcast(new Intent("my_subscribe_active"));
                            finish();
                        }
                    }
                    break;
                // msg.obj is the chosen doctor's number, sent with the order number, matching
                // saveOrderDoctor(orderSn, doctorSn).
                case Constant.WHAT_ADD_PLUSSIGN:
                    // Uses orderSn as read in init(). Outside "ADD" mode that is the empty string.
                    String chosenDoctorSn = (String) msg.obj;
                    saveOrderDoctor(orderSn, chosenDoctorSn);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        
        BaseApplication.getInstance().add(this);
        doctorSn = getIntent().getStringExtra("doctorSn");
        // An absent extra gives null, which init() treats as mode 1.
        type = getIntent().getStringExtra("TYPE");
        init();
        // Sends page 1 and leaves pageNumber at 1 until a load-more succeeds in raising it.
        getPlussignDoctor(doctorSn, pageNumber + "");
    }
    
    /**
     * 初始化控件.
     */
    private void init() {
        tv_hint.setText(getResources().getString(R.string.null_plus_sign_ecpert));
        tv_title.setText(getResources().getString(R.string.title_plus_sign_ecpert));
        // Pulling down runs refresh() and pulling up runs onLoadMore.
        lv_list.setPullRefreshEnable(true);
        lv_list.setPullLoadEnable(true);
        lv_list.getHeaderView()//设置下拉刷新滚动条的颜色样式
        .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        lv_list.getFooterView()//设置上拉载入更多滚动条的颜色样式
        .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        
        // isEmpty is checked before the comparison, so a null type takes the else branch.
        if (!StringUtil.isEmpty(type) && "ADD".equals(type)) {
            orderSn = getIntent().getStringExtra("orderSn");
            mAdapter = new SubscribeExpertAdapter(PlusSignExpertActivity.this, 2, mHandler);
        } else {
            mAdapter = new SubscribeExpertAdapter(PlusSignExpertActivity.this, 1, mHandler);
        }
        
        lv_list.setAdapter(mAdapter);
        lv_list.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The header stops at once, not when the reply comes back.
                lv_list.stopRefresh();
            }
            
            @Override
            public void onLoadMore() {
                // While a request is out, this load-more is skipped and its footer is still
                // stopped below.
                if (isLoad) {
                    isLoad = false;
                    if (advancePage) {
                        pageNumber++;
                    }
                    getPlussignDoctor(doctorSn, pageNumber + "");
                }
                // Runs whether or not a request was sent.
                lv_list.stopLoadMore();
            }
        });
    }
    
    /**
     * 刷新.
     */
    private void refresh() {
        if (isLoad) {
            isLoad = false;
            
            // Resets to page 1 and empties both the adapter and doctorList before asking, so the
            // reply rebuilds the list from scratch. advancePage is not reset here.
            pageNumber = 1;
            mAdapter.clear();
            
            doctorList.clear();
            getPlussignDoctor(doctorSn, pageNumber + "");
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
     * 加号专家.
     * @param doctorSn 专家编号.
     * @param pageNumber 页码.
     */
    private void getPlussignDoctor(String doctorSn, String pageNumber) {
        // Each request gets a new HttpResult, and all of them reply to the same mHandler. The page
        // number travels as a string, for example "3".
        HttpResult httpResult = new HttpResult(PlusSignExpertActivity.this, mHandler, "加载中...");
        httpResult.getPlussignDoctor(doctorSn, pageNumber);
    }
    
    /**
     * 保存订单选择医生.
     * @param orderSn 订单编号.
     * @param doctorSn 专家编号.
     */
    private void saveOrderDoctor(String orderSn, String doctorSn) {
        // Reads the token saved under "accessToken" in shared preferences. The default given here
        // is used when none is stored.
        String access_token = (String) SharedPreferencesUtil.getData(PlusSignExpertActivity.this,
                "accessToken",
                "");
        HttpResult httpResult = new HttpResult(PlusSignExpertActivity.this, mHandler, "加载中...");
        // The reply comes back to mHandler as URL_SAVE_ORDER_DOCTOR.
        httpResult.saveOrderDoctor(access_token, orderSn, doctorSn);
    }
}
