/*
 * Draws the left navigation drawer as its own activity. The drawer is two thirds of the screen
 * width and shows the user's name and avatar when logged in. Every item except logout starts a
 * screen, web page, broadcast or phone call and then finishes, so the drawer closes behind it.
 * Logout shows a confirmation dialog that reports back through mHandler, and only then does
 * loginout() clear the login state and open the login screen. Touches that no child view takes go
 * to a GestureDetector, and any fling with horizontal movement closes the drawer.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

/***
 * 左侧导航.
 */
public class SidebarLeftActivity extends BaseActivity {
    
    /**
     * 控件.
     */
    private GestureDetector gestureDetector;
    
    @AbIocView(click = "mOnClick", id = R.id.ll_null)
    private LinearLayout ll_null;
    @AbIocView(click = "mOnClick", id = R.id.rl_my_case)
    private RelativeLayout rl_my_case;
    @AbIocView(click = "mOnClick", id = R.id.rl_my_doctor)
    private RelativeLayout rl_my_doctor;
    @AbIocView(click = "mOnClick", id = R.id.rl_my_coupon)
    private RelativeLayout rl_my_coupon;
    @AbIocView(click = "mOnClick", id = R.id.rl_video_test)
    private RelativeLayout rl_video_test;
    @AbIocView(click = "mOnClick", id = R.id.rl_media_cooperation)
    private RelativeLayout rl_media_cooperation;
    @AbIocView(click = "mOnClick", id = R.id.rl_about_us)
    private RelativeLayout rl_about_us;
    @AbIocView(click = "mOnClick", id = R.id.rl_usinghelp)
    private RelativeLayout rl_usinghelp;
    @AbIocView(click = "mOnClick", id = R.id.rl_loginout)
    private RelativeLayout rl_loginout;
    @AbIocView(click = "mOnClick", id = R.id.iv_head_img)
    private RoundImageView iv_head_img;
    @AbIocView(click = "mOnClick", id = R.id.iv_service)
    private ImageView iv_service;
    @AbIocView(id = R.id.tv_name)
    private TextView tv_name;
    /**
     * The drawer panel. init() rewrites its width at start.
     */
    @AbIocView(id = R.id.ll_sidebar)
    private LinearLayout ll_sidebar;
    @AbIocView(id = R.id.iv_interval1)
    private ImageView iv_interval1;
    @AbIocView(id = R.id.iv_interval2)
    private ImageView iv_interval2;
    @AbIocView(id = R.id.iv_interval3)
    private ImageView iv_interval3;
    
    /**
     * This and ll_login1 are shown only when logged in and hidden otherwise.
     */
    @AbIocView(id = R.id.ll_login)
    private LinearLayout ll_login;
    @AbIocView(id = R.id.ll_login1)
    private LinearLayout ll_login1;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // mHandler is passed to the logout dialog. DILOG_SURE is what runs loginout().
                case HttpConstant.DILOG_SURE:
                    loginout();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 左右滑动.
     */
    final int RIGHT = 0;
    /**
     * RIGHT and LEFT are the only values doResult acts on, and both lead to finish().
     */
    final int LEFT = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features have to be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidebar_left);
        
        BaseApplication.getInstance().add(this);
        // Built before init() and used only by onTouchEvent.
        gestureDetector = new GestureDetector(this, onGestureListener);
        init();
    }
    
    /**
     * 初始化空间.
     */
    private void init() {
        // The cast requires the panel's layout params to be LinearLayout params. The width becomes
        // two thirds of BaseUtil.getWidth; for example, 1080 * 2 / 3 = 720.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ll_sidebar.getLayoutParams();
        mLayoutParams.width = BaseUtil.getWidth(SidebarLeftActivity.this) * 2 / 3;
        ll_sidebar.setLayoutParams(mLayoutParams);
        
        // Reads the static login flag, not the stored "isLogin" preference. Name and avatar come
        // from preferences saved elsewhere, with empty strings as defaults.
        if (BaseApplication.isLogin) {
            String nickname = (String) SharedPreferencesUtil.getData(SidebarLeftActivity.this,
                    "nickname",
                    "");
            String headPortrait = (String) SharedPreferencesUtil.getData(SidebarLeftActivity.this,
                    "headPortrait",
                    "");
            tv_name.setText(nickname);
            // An empty stored avatar falls back to the bundled head image. Otherwise
            // ImageLoaderUtil loads the stored value into the view.
            if (StringUtil.isEmpty(headPortrait)) {
                iv_head_img.setImageResource(R.drawable.head_img);
            } else {
                ImageLoaderUtil.display(headPortrait, iv_head_img);
            }
            
            ll_login.setVisibility(View.VISIBLE);
            ll_login1.setVisibility(View.VISIBLE);
        } else {
            tv_name.setText("未登录");
            iv_head_img.setImageResource(R.drawable.head_img);
            
            ll_login.setVisibility(View.GONE);
            ll_login1.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * 点击.
     * @param v 控件.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_null://空
                finish();
                break;
            case R.id.iv_head_img://头像
                finish();
                break;
            case R.id.rl_my_case://我的病历
                // The two arrays pair up by index, giving TYPE=MY and an empty SN.
                startActivity(MyCaseActivity.class,
                        new String[] { "TYPE", "SN" },
                        new String[] { "MY", "" });
                finish();
                break;
            case R.id.rl_my_doctor://我的医生
                startActivity(MyDoctorActivity.class);
                finish();
                break;
            case R.id.rl_my_coupon://我的优惠卷
                startActivity(CouponActivity.class,
                        new String[] { "TYPE" },
                        new String[] { "MY" });
                finish();
                break;
            case R.id.rl_video_test:
                // Opens no screen. It broadcasts "mian_active" with TYPE VIDEOTEST for a receiver
                // outside this class.
                sendBroadcast(new Intent("mian_active").putExtra("TYPE", "VIDEOTEST"));
                finish();
                break;
            
            case R.id.rl_media_cooperation://媒体合作
                // Each web item passes its title and page to BaseUtil.skipWebview, then closes the
                // drawer.
                BaseUtil.skipWebview(this, "媒体合作", "http://www.medapp.example/notice/content/web_4.html");
                finish();
                break;
            case R.id.rl_about_us://关于我们
                BaseUtil.skipWebview(this, "关于我们", "http://www.medapp.example/web/common/about_us.do");
                finish();
                break;
            case R.id.rl_usinghelp://使用帮助
                BaseUtil.skipWebview(this, "使用帮助", "http://www.medapp.example/notice/content/web_2.html");
                finish();
                break;
            case R.id.rl_loginout://退出
                // Does not finish. The sidebar stays open until the dialog sends DILOG_SURE and loginout()
                // closes it.
                DialogUtil.showDilogByLoginout(SidebarLeftActivity.this, mHandler);
                break;
            
            case R.id.iv_service:
                // Dials the service number through BaseUtil, then closes the drawer.
                BaseUtil.callPhoneNum(SidebarLeftActivity.this, "4001234567");
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * 退出.
     */
    private void loginout() {
        // Clears both the static flag and the stored "isLogin" preference, with BaseUtil.loginOut
        // in between.
        BaseApplication.isLogin = false;
        BaseUtil.loginOut(SidebarLeftActivity.this);
        
        SharedPreferencesUtil.saveData(SidebarLeftActivity.this, "isLogin", false);
        
        // The LOGINOUT broadcast goes out before the login screen opens and the drawer finishes.
        sendBroadcast(new Intent("mian_active").putExtra("TYPE", "LOGINOUT"));
        startActivity(LoginActivity.class);
        finish();
    }
    
    /**
     * 侦听到的手势返回
     * @return Boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // Every touch that reaches the activity passes through the detector, and its result is
        // returned as is.
        return gestureDetector.onTouchEvent(touchevent);
    }
    
    /**
     * 手势监听.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the sign of the horizontal distance is used. Speed and vertical motion are
            // ignored, and a fling with zero horizontal change does nothing but still returns
            // true.
            if ((e2.getX() - e1.getX()) > 0) {
                doResult(RIGHT);
            } else if ((e2.getX() - e1.getX()) < 0) {
                doResult(LEFT);
            }
            return true;
        }
    };
    
    /**
     * 手势返回
     * @param action 方向
     */
    public void doResult(int action) {
        // Values other than RIGHT and LEFT match no case and have no effect.
        switch (action) {
            case RIGHT://向右滑动
                finish();
                break;
            case LEFT://向左滑动
                finish();
                break;
        }
    }
}
