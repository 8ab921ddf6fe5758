/*
 * Loads the user's coupons page by page from the server into a pull-to-refresh list. A "TYPE"
 * extra of "USING" selects list position "1" and makes tapping a coupon broadcast it on
 * "pay_active" and close the screen; any other type selects "2" and rows are only shown.
 * Pull-to-refresh, the refresh bar and load-more all call getCoupon, and the URL_GET_COUPON branch
 * of mHandler appends the returned rows to both the adapter and couponList. The isLoad, pageNumber
 * and advancePage fields are shared between the listeners and that reply branch.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.zenralix.yykaoo.adapter.CouponAdapter;
import com.zenralix.yykaoo.bean.AppCoupon;
import com.zenralix.yykaoo.entity.CouponEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {
    @AbIocView(id = R.id.iv_left, click = "mOnClick")
    private ImageView iv_left;
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;
    @AbIocView(id = R.id.lv_list)
    private AbPullListView lv_list;
    @AbIocView(id = R.id.tv_hint)
    private TextView tv_hint;

    @AbIocView(id = R.id.view_num)
    private View view_num;
    @AbIocView(id = R.id.ll_refresh, click = "mOnClick")
    private LinearLayout ll_refresh;

    /**
     * Mirrors the adapter's rows in the same order so a tapped row can be mapped back to its
     * coupon; refresh clears both together.
     */
    private List<AppCoupon> couponList = new ArrayList<AppCoupon>();
    private CouponAdapter mAdapter;
    private String type = "";

    /**
     * pageNumber is 1-based. isLoad allows one request at a time. advancePage turns false after any
     * reply but a successful page (a -104 one too) so the next load-more asks for the same page
     * again instead of skipping ahead.
     */
    private int pageNumber = 1;
    private boolean isLoad = true;
    private boolean advancePage = true;
    /**
     * Sent as the list position parameter: "1" for the coupons usable at payment, "2" for the
     * user's own list.
     */
    private String position = "2";
    /**
     * The most recent reply, replaced on every URL_GET_COUPON message.
     */
    private CouponEntity couponEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        BaseApplication.getInstance().add(this);
        type = getIntent().getStringExtra("TYPE");
        init();
    }

    private void init() {
        if (!StringUtil.isEmpty(type) && "USING".equals(type)) {
            tv_hint.setText(getResources().getString(R.string.null_using_coupon));
            tv_title.setText(getResources().getString(R.string.hint_using_coupon));
            position = "1";
        } else {
            tv_hint.setText(getResources().getString(R.string.null_my_coupon));
            tv_title.setText(getResources().getString(R.string.hint_my_coupon));
            position = "2";
        }
        lv_list.setPullRefreshEnable(true);
        lv_list.setPullLoadEnable(true);
        lv_list.setBackgroundColor(getResources().getColor(R.color.bg_page));
        lv_list.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        lv_list.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));

        mAdapter = new CouponAdapter(this);
        lv_list.setAdapter(mAdapter);
        lv_list.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The pull header is stopped as soon as the request is sent, not when its reply
                // comes back.
                lv_list.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // While a request is still out, a load-more gesture sends nothing, but the footer
                // is still stopped below.
                if (isLoad) {
                    isLoad = false;
                    // For example, if the reply for page 3 fails, the next load-more asks for page
                    // 3 again rather than 4.
                    if (advancePage) {
                        pageNumber++;
                    }
                    getCoupon(position, pageNumber + "");
                }
                lv_list.stopLoadMore();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StringUtil.isEmpty(type) && "USING".equals(type)) {
                    // Subtracts one for the pull-refresh header row, so tapping the first coupon
                    // gives position 1 and couponList index 0.
                    AppCoupon appCoupon = couponList.get(position - 1);
                    // Carries the coupon's name, deduct amount as an int and code to whatever
                    // receiver listens for "pay_active".
                    sendBroadcast(new Intent("pay_active").putExtra("TYPE", "COUPON")
                            .putExtra("name", appCoupon.getName())
                            .putExtra("deductAmount", appCoupon.getDeductAmount().intValue())
                            .putExtra("code", appCoupon.getCode()));
                    finish();
                }
            }
        });
        // 请求数据
        getCoupon(position, pageNumber + "");
    }

    private void refresh() {
        // Resets to page 1 and empties both lists before asking, so the reply fills them from
        // scratch; it is skipped while a request is out.
        if (isLoad) {
            isLoad = false;
            pageNumber = 1;
            mAdapter.clear();
            couponList.clear();
            getCoupon(position, pageNumber + "");
        }
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_refresh:
                refresh();
                break;
        }
    }

    /**
     * @role 获取优惠券列表
     */
    private void getCoupon(String position, String pageNumber) {
        String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken",
                "");
        HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
        httpResult.getCoupon(access_token, position, pageNumber);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpConstant.URL_GET_COUPON:
                    couponEntity = (CouponEntity) msg.obj;
                    // Starts as false so a null reply or any failure code leaves pageNumber
                    // unchanged for the next load-more.
                    advancePage = false;
                    if (couponEntity != null) {
                        if (couponEntity.isSuccess()) {
                            advancePage = true;
                            view_num.setVisibility(View.GONE);
                            List<AppCoupon> appCoupons = couponEntity.getAppCoupons();
                            List<Object> rows = new ArrayList<Object>();
                            // A successful but empty page still sets advancePage, so after an
                            // empty page 3 the next load-more asks for page 4.
                            if (appCoupons != null && appCoupons.size() > 0) {
                                for (AppCoupon appCoupon : appCoupons) {
                                    rows.add(appCoupon);
                                    couponList.add(appCoupon);
                                }
                            }
                            mAdapter.setList(rows, true);

                        } else if (-100 == couponEntity.getStates()) {
                            view_num.setVisibility(View.VISIBLE);
                        } else if (-104 == couponEntity.getStates()) {
                            advancePage = false;
                            showToast(couponEntity.getMsg());
                        } else {
                            showToast(couponEntity.getMsg());
                        }
                    }
                    // Reset after every reply with this code, a null one included, so no single
                    // reply can block later loads.
                    isLoad = true;
                    break;
            }
        }
    };

}
