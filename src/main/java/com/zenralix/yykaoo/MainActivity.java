/*
 * Runs the home screen: a banner carousel sits as a header above a department list, both filled
 * from a home request whose result comes back on mHandler, and a tap-through guide overlay is
 * shown over them. It also drives video consultations from one broadcast receiver. That receiver
 * handles login, logout, push, hangup and refresh messages, plus the completion broadcasts for the
 * video context, invite, accept, room create/join and refuse steps. Call roles, identifiers, the
 * order number and the loading flags are shared fields read by the click handler, the receiver and
 * two countdown timers. Those timers replace the video button with a countdown panel shortly
 * before a booked consultation.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;
import com.zenralix.yykaoo.adapter.AdvAdapter;
import com.zenralix.yykaoo.adapter.HomeAdapter;
import com.zenralix.yykaoo.bean.AppAd;
import com.zenralix.yykaoo.bean.AppMember;
import com.zenralix.yykaoo.bean.Home;
import com.zenralix.yykaoo.entity.HomeEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.HomeListView;
import com.zenralix.yykaoo.widget.RoundImageView;
import com.zenralix.yykaoo.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Remaining countdown seconds, written by both timers' onTick and by initDate; being static,
	 * it is shared by every instance of this activity.
	 */
	public static long time = 0;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always counts as "first".
	 */
	public static long firstTime = 0;// 第一次按下返回键的时间
	// ListView对象
	@AbIocView(id = R.id.tab_home_listview)
	private HomeListView tab_home_listview;
	/**
	 * Receives the department list from initDate through setGridView; it must exist before any
	 * home result arrives.
	 */
	private HomeAdapter mAdapter = null;

	/**
	 * Banner container inside the list header; init forces its height to 48% of the screen width.
	 */
	private RelativeLayout adimg;
	/**
	 * Holds one indicator dot per ad; initViewPager empties and refills it on every load.
	 */
	private LinearLayout viewGroup;
	/**
	 * Banner pager; viewHandler advances it one item every ADING_TIME while more than one ad
	 * exists.
	 */
	private ViewPager commodity_pager;
	/**
	 * One dot per ad, indexed like appAds; null until the first non-empty ad list, and rebuilt on
	 * every later load.
	 */
	private ImageView[] imageViews = null;

	@AbIocView(click = "mOnClick", id = R.id.iv_left)
	private RoundImageView iv_left;// 左图

	@AbIocView(click = "mOnClick", id = R.id.tv_right)
	private ImageView tv_right;// 分享

	@AbIocView(click = "mOnClick", id = R.id.iv_video)
	private ImageView iv_video;// 预约视频

	@AbIocView(click = "mOnClick", id = R.id.ll_count_down)
	private LinearLayout ll_count_down;// 视频咨询倒计时

	@AbIocView(click = "mOnClick", id = R.id.iv_help)
	private ImageView iv_help;// 客服

	@AbIocView(click = "mOnClick", id = R.id.iv_my_subscribe)
	private ImageView iv_my_subscribe;// 我的预约

	@AbIocView(id = R.id.iv_navigation)
	private ImageView iv_navigation;// 导航

	@AbIocView(id = R.id.ll_search)
	private LinearLayout ll_search;
	@AbIocView(id = R.id.et_search)
	private EditText et_search;

	@AbIocView(click = "mOnClick", id = R.id.rl_hint_page)
	private RelativeLayout rl_hint_page;// 引导提示页

	@AbIocView(id = R.id.ll_hint1_left)
	private LinearLayout ll_hint1_left;// 引导提示页1左侧提示

	@AbIocView(id = R.id.iv_hint1_right)
	private ImageView iv_hint1_right;// 引导提示页1右侧提示

	@AbIocView(id = R.id.ll_hint2_medicine)
	private LinearLayout ll_hint2_medicine;// 引导提示页2我的用药

	@AbIocView(id = R.id.ll_hint4)
	private LinearLayout ll_hint4;// 引导提示页4搜索

	@AbIocView(id = R.id.rl_hint)
	private RelativeLayout rl_hint;// 引导提示页顶部

	@AbIocView(id = R.id.rl_hint1)
	private RelativeLayout rl_hint1;// 引导提示页1图片和文字部分

	@AbIocView(id = R.id.rl_hint3_bottom)
	private LinearLayout rl_hint3_bottom;// 引导提示页3底部

	@AbIocView(id = R.id.rl_hint2)
	private RelativeLayout rl_hint2;// 引导提示页2图片

	@AbIocView(id = R.id.rl_hint3)
	private RelativeLayout rl_hint3;// 引导提示页3图片

	@AbIocView(id = R.id.rl_search)
	private RelativeLayout rl_search;// 点击弹出搜索栏

	@AbIocView(click = "mOnClick", id = R.id.ll_null)
	private LinearLayout ll_null;// 点击收起搜索栏

	@AbIocView(id = R.id.in_system_num)
	private TextView in_system_num;// 已确认订单数

	@AbIocView(id = R.id.tv_medicine)
	private TextView tv_medicine;// 背景板

	@AbIocView(id = R.id.tv_count_down)
	private TextView tv_count_down;// 视频倒计时

	@AbIocView(id = R.id.iv_head_img)
	private RoundImageView iv_head_img;// 接待医生头像

	@AbIocView(click = "mOnClick", id = R.id.tv_search)
	private TextView tv_search;// 搜索专家

	/**
	 * Guide step: -1 hides the overlay, 0 shows only the overlay and top bar, 1 to 4 each show
	 * their own hint group; taps advance it, and 5 wraps back to -1.
	 */
	private int type = -1;// 引导提示页序号，-1 表示隐藏
	/**
	 * Set from the member's isVideo flag in initDate and forced true when the consultation
	 * countdown ends; the video button only starts a call while it is true.
	 */
	private Boolean isVideo = false;// 用户是否有预约视频
	/**
	 * Doctor account used as the invite target and passed to the countdown screen; empty until
	 * initDate sees a member.
	 */
	private String doctorUsername = "";
	private String doctorWorkPhoto = "";
	/**
	 * Login credentials cached by the LOGIN broadcast so pull-to-refresh can retry initVideo after
	 * the start retries run out.
	 */
	private String username = "";
	private String useSign = "";
	/**
	 * Number of automatic restarts after a failed start-context result; with the limit of 3 below,
	 * one initial attempt plus three retries are made before giving up.
	 */
	private int initVideoRetries = 0;

	/**
	 * True from a startContext call until its completion broadcast (or an immediate non-zero
	 * result); while set, the video button only shows a wait toast.
	 */
	private boolean isLoading = false;
	/**
	 * Set once start-context retries are exhausted; pull-to-refresh checks it to try initVideo
	 * again.
	 */
	private boolean isVideoInitFailure = false;

	/**
	 * Launch status passed in the "STATUS" extra; only the literal "welocom_status" triggers an
	 * immediate home load in onCreate.
	 */
	private String status = "";

	private QavsdkControl mQavsdkControl;

	/**
	 * Drives banner auto-scroll with what=2 messages; a what=1 message has no case, so its only
	 * effect is clearing pending what=2 messages, which pauses auto-scroll during a drag.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both this handler and the SETTLING callback can queue a what=2, so pending ones are
			// dropped first; this keeps the banner to one advance per interval instead of stacking
			// timers.
			if (viewHandler.hasMessages(2)) {
				viewHandler.removeMessages(2);
			}
			switch (msg.what) {
			case 2:
				if (appAds != null && appAds.size() > 1) {
					// The next item is current plus one; onPageSelected maps the position back to
					// a dot with a modulo. With 3 ads, position 4 lights dot 1.
					currIndex = commodity_pager.getCurrentItem();
					currIndex = currIndex + 1;
					commodity_pager.setCurrentItem(currIndex);
					// Re-arms itself only while more than one ad exists, so a single ad never
					// auto-scrolls.
					viewHandler.sendEmptyMessageDelayed(2, ADING_TIME);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Delay between automatic banner advances, in milliseconds (10 seconds).
	 */
	private final int ADING_TIME = 10 * 1000;
	private int currIndex = 0;// 当前填充页

	/**
	 * Replaced wholesale by initDate with the server list, which may be null; every reader checks
	 * for null and size first.
	 */
	private List<AppAd> appAds = new ArrayList<AppAd>();// 广告图片
	/**
	 * Last home response, kept in a field by mHandler.
	 */
	private HomeEntity homeEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers the activity with the application so the double-back exit in dispatchKeyEvent
		// can close it.
		BaseApplication.getInstance().add(this);
		status = getIntent().getStringExtra("STATUS");
		// The receiver is registered before the PUSH broadcast below is sent, so this activity can
		// handle a stored push payload itself.
		initReceiver();
		// A non-empty "data" preference means a push payload is waiting; the PUSH branch of the
		// receiver consumes and clears it.
		String data = (String) SharedPreferencesUtil.getData(this, "data", "");
		if (!StringUtil.isEmpty(data)) {
			sendBroadcast(new Intent("mian_active").putExtra(
					"TYPE", "PUSH"));
		}
		// init creates mAdapter, and initDate needs it, so init must run before any getHome call.
		init();
		if (!StringUtil.isEmpty(status)
				&& "welocom_status".equals(status)) {
			status = "";
			// Clearing status first means this launch-triggered load runs once per onCreate.
			getHome(false);
		}
		// Receiver callbacks run on the main thread after onCreate returns, so this control is
		// assigned before any broadcast handler calls initVideo or closeRoom.
		mQavsdkControl = ((BaseApplication) getApplication())
				.getQavsdkControl();
	}

	private void init() {
		// The header is inflated without a parent and added to the list in the same pass. Its
		// child views are looked up from this view, not from the activity layout.
		View headView = this.getLayoutInflater().inflate(
				R.layout.home_viewpager, null);
		adimg = (RelativeLayout) headView.findViewById(R.id.adimg);
		ll_search.setVisibility(View.GONE);
		// Tapping the search strip reveals the search bar, opens the keyboard and moves focus to
		// the text field; ll_null and a finished search hide it again.
		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_search.setVisibility(View.VISIBLE);
				BaseUtil.showKeyboard(MainActivity.this);
				et_search.setFocusable(true);
				et_search.setFocusableInTouchMode(true);
				et_search.requestFocus();
			}
		});
		// Banner height is 48% of the screen width, truncated to an int; for example, a width of
		// 1080 gives 518.
		int height = (int) (BaseUtil.getWidth(this) * 0.48);
		// The cast assumes adimg's parent in the header layout is a LinearLayout; another parent
		// type would throw here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) adimg
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = height;// 控件的高强制设成XX
		adimg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

		// tv_medicine gets the same height as the banner so the two line up.
		LinearLayout.LayoutParams ll_linearParams = (LinearLayout.LayoutParams) tv_medicine
				.getLayoutParams(); // 取控件当前的布局参数
		ll_linearParams.height = height;// 控件的高强制设成XX
		tv_medicine.setLayoutParams(ll_linearParams); // 使设置好的布局参数应用到控件

		// type is still -1 here, so the guide overlay starts hidden.
		switchHint(type);
		viewGroup = (LinearLayout) headView.findViewById(R.id.viewPoint);
		commodity_pager = (ViewPager) headView.findViewById(R.id.vp);
		mAdapter = new HomeAdapter(this);
		tab_home_listview.setAdapter(mAdapter);
		// The header holds the banner and its dots, so it scrolls with the department list.
		tab_home_listview.addHeaderView(headView);
		// 下拉刷新监听器
		tab_home_listview
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Reloads the home page with the loading text, and restores the "callout"
						// flag so the video button can place a call again.
						getHome(false);
						SharedPreferencesUtil.saveData(MainActivity.this,
								"callout", true);
						// Only a context start that exhausted its retries is restarted here; a
						// context that is still loading is left alone.
						if(isVideoInitFailure){
							initVideo(username, useSign);
						}
						// Called in the same pass that issues the request, not from the mHandler
						// result.
						tab_home_listview.onRefreshComplete();
					}
				});
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 侧拉
			BaseUtil.colseKeyboard(this);
			ll_search.setVisibility(View.GONE);
			this.startActivity(SidebarLeftActivity.class);
			break;
		case R.id.tv_right:// 分享
			BaseUtil.colseKeyboard(this);
			ll_search.setVisibility(View.GONE);
			this.startActivity(ShareActivity.class);
			break;
		case R.id.iv_my_subscribe:// 我的预约
			// Logged-out users get the about-us web page from this button; initDate and the logout
			// paths swap its image to match.
			if (BaseApplication.isLogin) {
				this.startActivity(MySubscribeActivity.class);
			} else {// 关于我们
				BaseUtil.skipWebview(this, "关于我们", "http://www.clinic.example/web/common/about_us.do");
			}
			break;
		case R.id.ll_count_down:
			startActivity(new Intent(this, VideoCountDownActivity.class)
					.putExtra("URL", doctorWorkPhoto).putExtra("orderSn",
							orderSn).putExtra("doctorUsername",
							doctorUsername));
			break;
		case R.id.iv_video:// 预约视频
			// The call starts only when all of these hold: logged in, no context start in
			// progress, a booked video (isVideo), and a ready context (BaseApplication.isVideo).
			if (BaseApplication.isLogin) {
				if(isLoading){
					showToast("视频正在初始化，请稍等！");
				}else{
					if (isVideo) {
						if(BaseApplication.isVideo){
							// "callout" works as a one-shot guard: the first tap sets it to false,
							// so repeated taps do not send more invites, and pull-to-refresh sets
							// it back to true.
							Boolean isclick = (Boolean) SharedPreferencesUtil.getData(this,
									"callout", true);
							if (isclick) {
								SharedPreferencesUtil.saveData(this,
										"callout", false);
								// Uses the order number saved in preferences, not the orderSn
								// field; startVideo then copies it into the field.
								String sn = (String) SharedPreferencesUtil.getData(this,
										"orderSn", "");
								this.startActivity(CallOutActivity.class,
										new String[] { "orderSn" },
										new String[] { sn });
								startVideo(sn,doctorUsername);
							}
						}else{
							showToast("初始化失败！您的网络不稳定，请切换稳定网络，刷新界面重新初始化视频！");
						}
					} else {
						DialogUtil.showDailogByNoVideo(this, "未有预约视频");
					}
				}
			} else {
				this.startActivity(LoginActivity.class);
			}
			break;
		case R.id.iv_help:// 客服电话
			// Opens the dialer for the customer-service number.
			BaseUtil.callPhoneNum(this, "4000000000");
			break;
		case R.id.rl_hint_page:// 用户引导提示页
			// The overlay is clickable only while shown (type is not -1), so each tap moves to the
			// next hint; going past 4 wraps to -1 and hides it.
			type++;
			if (type > 4) {
				type = -1;
			}
			switchHint(type);
			break;
		case R.id.tv_search:// 搜索专家
			// An empty keyword only shows a hint toast; otherwise the search screen opens and the
			// bar is cleared and hidden.
			String keyword = et_search.getText().toString();
			if (StringUtil.isEmpty(keyword)) {
				showToast("请输入医生姓名/疾病名称/医院/科室");
			} else {
				this.startActivity(new Intent(this,
						SubscribeExpertActivity.class).putExtra("TYPE",
						"SEARCH").putExtra("keyword", keyword));
				et_search.setText("");
				BaseUtil.colseKeyboard(this);
				ll_search.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_null:
			BaseUtil.colseKeyboard(this);
			ll_search.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Makes the visibility of every hint group follow type: -1 hides everything, and any other
	 * value shows the overlay and top bar. Each numbered group shows only when it equals its
	 * number, so type 0 shows just the overlay and top bar.
	 */
	private void switchHint(int type) {
		if (type == -1) {
			rl_hint_page.setVisibility(View.GONE);
			rl_hint.setVisibility(View.GONE);
		} else {
			rl_hint_page.setVisibility(View.VISIBLE);
			rl_hint.setVisibility(View.VISIBLE);
		}
		if (type == 1) {
			rl_hint1.setVisibility(View.VISIBLE);
			ll_hint1_left.setVisibility(View.VISIBLE);
			iv_hint1_right.setVisibility(View.VISIBLE);
		} else {
			rl_hint1.setVisibility(View.GONE);
			ll_hint1_left.setVisibility(View.GONE);
			iv_hint1_right.setVisibility(View.GONE);
		}
		if (type == 2) {
			ll_hint2_medicine.setVisibility(View.VISIBLE);
			rl_hint2.setVisibility(View.VISIBLE);
		} else {
			ll_hint2_medicine.setVisibility(View.GONE);
			rl_hint2.setVisibility(View.GONE);
		}
		if (type == 3) {
			rl_hint3_bottom.setVisibility(View.VISIBLE);
			rl_hint3.setVisibility(View.VISIBLE);
		} else {
			rl_hint3_bottom.setVisibility(View.GONE);
			rl_hint3.setVisibility(View.GONE);
		}
		if (type == 4) {
			ll_hint4.setVisibility(View.VISIBLE);
		} else {
			ll_hint4.setVisibility(View.GONE);
		}
	}

	/**
	 * 广告页面更改事件监听器
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Dragging sends what=1, which only cancels the pending advance. SETTLING, reached by
		 * drags and by programmatic page changes, schedules the next advance ADING_TIME later.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中，暂停自动轮播
				viewHandler.sendEmptyMessage(1);
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				viewHandler.sendEmptyMessageDelayed(2, ADING_TIME);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Lights the dot for position modulo the dot count and dims the rest; imageViews is
		 * already built because this listener is attached in initViewPager after the dots.
		 */
		@Override
		public void onPageSelected(int position) {
			for (ImageView imageView : imageViews) {
				if (imageView == imageViews[position % imageViews.length]) {
					imageView.setImageResource(R.drawable.ic_viewpager_select);
				} else {
					imageView
							.setImageResource(R.drawable.ic_viewpager_noselect);
				}
			}
		}
	}

	/**
	 * Rebuilds the dots and the pager adapter from appAds, selects item 0 and schedules the first
	 * auto-advance. An empty or null list leaves the previous banner in place.
	 */
	private void initViewPager() {

		if (appAds != null && appAds.size() > 0) {
			if (viewGroup != null) {
				viewGroup.removeAllViews();
			}
			imageViews = new ImageView[appAds.size()];
			for (int i = 0; i < appAds.size(); i++) {
				imageViews[i] = new ImageView(this);
				if (i == 0)
					imageViews[i]
							.setImageResource(R.drawable.ic_viewpager_select);
				else
					imageViews[i]
							.setImageResource(R.drawable.ic_viewpager_noselect);

				// Adds 3 pixels of horizontal padding on each side of every dot.
				imageViews[i].setPadding(3, 0, 3, 0);
				imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				viewGroup.addView(imageViews[i]);
			}

			commodity_pager.setAdapter(new AdvAdapter(appAds, MainActivity.this));
			commodity_pager
					.setOnPageChangeListener(new GuidePageChangeListener());
			commodity_pager.setCurrentItem(0);
			// Each reload queues another advance; the removal at the top of viewHandler drops
			// extras when one fires.
			viewHandler
					.sendEmptyMessageDelayed(2, ADING_TIME);
		}
	}

	/**
	 * Receives results posted by HttpResult and the video retry signal; all handling runs on the
	 * main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求主页的回调函数
			case HttpConstant.URL_GET_HOME:
				// A null entity or one that is not successful is ignored with no message, so the
				// screen keeps its previous content.
				homeEntity = (HomeEntity) msg.obj;
				if (homeEntity != null) {
					if (homeEntity.isSuccess()) {
						initDate(homeEntity.getHome());
					}
				}
				break;
			// 视频重新初始化
			case Constant.WHAT_INIT_VIDEO:
				// The retry counter goes up before each retry; the START_CONTEXT_COMPLETE branch
				// compares it with 3 to decide whether to stop.
				initVideoRetries++;
				initVideo(username, useSign);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Updates login state, the member-specific buttons, badge and countdown, then the banner and
	 * departments. A logged-in response without a member returns early and leaves the banner and
	 * departments as they were.
	 */
	private void initDate(Home home) {
		if (home != null) {
			if (home.getIsLogin()) {
				BaseApplication.isLogin = true;
				AppMember appMember = home.getAppMember();
				if (appMember == null) {
					in_system_num.setVisibility(View.GONE);
					iv_head_img.setVisibility(View.GONE);
					iv_video
							.setImageResource(R.drawable.video_btn_normal);
					return;
				} else {
					// The member's username becomes the caller identity that startVideo checks and
					// compares with the doctor account.
					mSelfIdentifier = appMember.getUsername();
					doctorUsername = appMember.getDoctorUsername();
					doctorWorkPhoto = appMember.getDoctorWorkPhoto();
					iv_my_subscribe.setImageResource(R.drawable.my_subscribe_btn);
					videoHintTime = appMember.getVideoHintTime();
					// A positive countdown re-arms isSkip and starts the hint timer, so each such
					// response can show the countdown screen once more.
					if (appMember.getCountdownTime() > 0) {
						isSkip = true;
						time = appMember.getCountdownTime();
						startHintTime(appMember.getCountdownTime());
					}
					// Persists the member through BaseUtil.save before the view updates below.
					BaseUtil.save(this, appMember);
					Integer orderNum = appMember.getConfirmedOrderNum();
					// The badge appears only for a positive confirmed-order count; null or 0 hides
					// it.
					if (orderNum != null && orderNum > 0) {
						in_system_num.setVisibility(View.VISIBLE);
						in_system_num.setText(orderNum + "");
					} else {
						in_system_num.setVisibility(View.GONE);
					}
					// Comparing with Boolean.TRUE turns a null member flag into false rather than
					// throwing on unboxing.
					isVideo = Boolean.TRUE.equals(appMember.getIsVideo());
					if (isVideo!=null && isVideo) {// 如果有预约视频
						iv_video.setImageResource(R.drawable.video_btn_pressed);
						// orderSn is refreshed only when a video is booked, so otherwise it keeps
						// its previous value.
						orderSn = appMember.getOrderSn();
						if (StringUtil.isEmpty(doctorWorkPhoto)) {
							iv_head_img.setVisibility(View.GONE);
						} else {
							iv_head_img.setVisibility(View.VISIBLE);
							ImageLoaderUtil.display(doctorWorkPhoto, iv_head_img);
						}
					} else {// 如果没有预约视频
						iv_video
								.setImageResource(R.drawable.video_btn_normal);
						iv_head_img.setVisibility(View.GONE);
					}
					if (StringUtil.isEmpty(appMember.getHeadPortrait())) {
						iv_left.setImageResource(R.drawable.head_img);
					}else{
						ImageLoaderUtil.display(appMember.getHeadPortrait(), iv_left);
					}
				}
			} else {
				BaseApplication.isLogin = false;
				in_system_num.setVisibility(View.GONE);
				iv_head_img.setVisibility(View.GONE);
				iv_my_subscribe.setImageResource(R.drawable.about_us_btn);
				iv_video.setImageResource(R.drawable.register_btn);
			}
			// Reached only for a non-null home, either logged out or logged in with a member.
			appAds = home.getAppAds();
			initViewPager();
			mAdapter.setGridView(home.getAppDepartments());
		}
	}

	/**
	 * 请求主页
	 * 
	 * @param isRefresh
	 */
	private void getHome(boolean isRefresh) {
		// The stored access token is sent as is; when nothing is stored the default is an empty
		// string.
		String access_token = (String) SharedPreferencesUtil.getData(this,
				"accessToken", "");
		String loadingText = "加载中...";
		// isRefresh passes an empty loading text instead of "加载中..."; broadcast-driven reloads use
		// true and the pull-to-refresh and launch loads use false.
		if (isRefresh) {
			loadingText = "";
		}
		HttpResult httpResult = new HttpResult(this, mHandler, loadingText);
		httpResult.getHome(access_token);
	}

	/**
	 * 保存视频log 创建、接通、中断
	 * 
	 * @param sn
	 * @param videoTypeSymbol
	 * @param memo
	 */
	private void saveVideoLog(String sn, String videoTypeSymbol, String memo) {
		// Logs a call event for the order; it is sent on refuse with "refuse" and on a successful
		// room join with "connected".
		String access_token = (String) SharedPreferencesUtil.getData(this,
				"accessToken", "");
		// Passes a null loading text; any reply posted to mHandler with a what other than the two
		// handled cases falls through to default.
		HttpResult httpResult = new HttpResult(this, mHandler, null);
		httpResult.saveVideoLog(access_token, sn, videoTypeSymbol, memo);
	}

	// ////////////////////////////////////////////////////////视频///////////////////////////////////////////////////////////////

	private int mLoginErrorCode = 0;
	/**
	 * Each field keeps the most recent result code of one video step; the code only compares them
	 * with 0.
	 */
	private int mCreateRoomErrorCode = 0;
	private int mCloseRoomErrorCode = 0;
	private int mAcceptErrorCode = 0;
	private int mInviteErrorCode = 0;
	private int mRefuseErrorCode = 0;
	private int mJoinRoomErrorCode = 0;

	// 视频特有id
	private boolean mIsVideo = false;
	/**
	 * Peer account for the current call: the doctor when calling out, the inviter after
	 * ACCEPT_COMPLETE.
	 */
	private String mReceiveIdentifier = "";
	private String orderSn = "";
	private String mSelfIdentifier = "";

	/**
	 * Call roles used to detect crossing calls: an invite arriving while isSender shows a
	 * conflict, and our own invite completing while isReceiver is torn down. Every end-of-call
	 * path clears both.
	 */
	private boolean isSender = false;
	private boolean isReceiver = false;

	/**
	 * 视频初始化
	 * 
	 * @param identifier
	 *            用户标识
	 * @param userSig
	 *            用户签名
	 */
	private void initVideo(String identifier, String userSig) {
		// Does nothing when a context already exists, so repeated calls from refresh or failure
		// paths do not restart it and leave isLoading unchanged.
		if (!mQavsdkControl.hasAVContext()) {
			if (!mQavsdkControl.isDefaultAppid()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.help_msg_appid_not_default),
						Toast.LENGTH_LONG).show();
			}

			if (!mQavsdkControl.isDefaultUid()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.help_msg_uid_not_default),
						Toast.LENGTH_LONG).show();
			}
			isVideoInitFailure = false;
			// isLoading stays true until the START_CONTEXT_COMPLETE broadcast arrives, unless
			// startContext fails right away below.
			isLoading = true;
			mLoginErrorCode = mQavsdkControl.startContext(identifier, userSig);
			if (mLoginErrorCode != 0) {
				isLoading = false;
				showToast(getString(R.string.help_msg_appid_not_default));
			}
		}
	}

	/**
	 * Checks are made in this order: network first, then the caller account, the peer account, and
	 * that the two differ. Only when all pass is the invite sent and the sender role taken.
	 */
	public void startVideo(String sn,String receiveIdentifier) {
		this.mReceiveIdentifier = receiveIdentifier;
		Log.i("TAG",this.mReceiveIdentifier+"***********************"+mSelfIdentifier);
		this.orderSn = sn;
		if (Util.isNetworkAvailable(getApplicationContext())) {
			if (TextUtils.isEmpty(mSelfIdentifier)) {
				showToast(getString(R.string.help_msg_send_account_error));
			} else if (TextUtils.isEmpty(mReceiveIdentifier)) {
				showToast(getString(R.string.help_msg_recv_account_error));
			} else if (mSelfIdentifier.equals(mReceiveIdentifier)) {
				showToast(getString(R.string.help_msg_account_send_equal_recv));
			} else {
				 // The invite goes out before isSender is set; both happen in this call, so the
				 // receiver sees the flag when the completion broadcast arrives.
				 invite(true);
				 isSender = true;
			}
		} else {
			showToast(getString(R.string.notify_no_network));
		}
		
	}

	/**
	 * Handles every registered action in one place. Actions must also be added in initReceiver, or
	 * they never arrive here.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "mian_active" is the app's internal message action; its TYPE extra selects the
			// sub-case.
			if ("mian_active".equals(action)) {
				String flag = intent.getStringExtra("TYPE");
				if (!StringUtil.isEmpty(flag)
						&& "LOGIN".equals(flag)) {
					// Credentials are cached in fields so later retries from refresh, closeRoom
					// and room-create failure can reuse them; initVideo runs only when both are
					// present.
					username = (String) SharedPreferencesUtil.getData(
							MainActivity.this, "username", "");
					useSign = (String) SharedPreferencesUtil.getData(
							MainActivity.this, "useSign", "");
					if (!StringUtil.isEmpty(username)
							&& !StringUtil.isEmpty(useSign)) {
						initVideo(username, useSign);
					}
					Boolean isFirst = intent.getBooleanExtra("ISFIRST",
							false);
					// A first login opens the guide at step 1; any other login hides it.
					if (isFirst != null && isFirst) {
						type = 1;
					} else {
						type = -1;
					}
					switchHint(type);
					getHome(true);
				} else if (!StringUtil.isEmpty(flag)
						&& "LOGINOUT"
								.equals(flag)) {
					in_system_num.setVisibility(View.GONE);
					iv_head_img.setVisibility(View.GONE);
					iv_my_subscribe.setImageResource(R.drawable.about_us_btn);
					iv_video.setImageResource(R.drawable.register_btn);
				} else if (!StringUtil.isEmpty(flag)
						&& "HANGUP".equals(flag)) {
					// A hangup from the calling side closes the call-out screen and exits the
					// room; the answer side needs no room exit here. Both paths then reset the
					// timer, the roles and the audio service.
					String hangupFlag = intent.getStringExtra("FLAG");
					if (!StringUtil.isEmpty(hangupFlag)
							&& "CALLOUT"
									.equals(hangupFlag)) {
						sendBroadcast(new Intent("callout_active")
								.putExtra("TYPE",
										"CLOSE"));
						closeRoom();
					} else if (!StringUtil.isEmpty(hangupFlag)
							&& "ANSWER"
									.equals(hangupFlag)) {

					}
					BaseApplication.cancelTime();
					isReceiver = false;
					isSender = false;
					// Every link in the chain is null-checked because the context may not exist
					// when a hangup arrives.
					if(mQavsdkControl != null && mQavsdkControl.getAVContext()!=null && mQavsdkControl.getAVContext().getAudioCtrl()!=null){
						mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
					}
				} else if (!StringUtil.isEmpty(flag)
						&& "PUSH".equals(flag)) {
					// Runs the stored push command, if any. The payload is cleared afterwards
					// whether it parsed or not, so each push is handled at most once.
					BaseApplication.isWelcome = true;
					String data = (String) SharedPreferencesUtil.getData(
							MainActivity.this, "data", "");
					if (!StringUtil.isEmpty(data)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data);
							if (jsonObject != null) {
								// A payload without "appCmd" makes getString throw, which the
								// catch below swallows.
								int appCmd = EnumUtil
										.getAppCmd(jsonObject
												.getString("appCmd"));
								switch (appCmd) {
								// Command 1 logs the user out, resets the member UI and brings the
								// login screen forward.
								case 1:
									BaseApplication.isLogin = false;// 设置用户登录状态
									BaseUtil.loginOut(MainActivity.this);
									SharedPreferencesUtil.saveData(
											MainActivity.this,
											"isLogin", false);
									in_system_num.setVisibility(View.GONE);
									iv_head_img.setVisibility(View.GONE);
									iv_my_subscribe
											.setImageResource(R.drawable.about_us_btn);
									iv_video.setImageResource(R.drawable.register_btn);
									Intent loginIntent = new Intent(
											MainActivity.this,
											LoginActivity.class);
									loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									MainActivity.this.startActivity(loginIntent);
									break;
								// Commands 2 and 3 bring the subscription list forward; any other
								// command does nothing.
								case 2:
								case 3:
									Intent orderListIntent = new Intent(
											MainActivity.this,
											MySubscribeActivity.class);
									orderListIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									MainActivity.this.startActivity(orderListIntent);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					SharedPreferencesUtil.saveData(context, "data", "");
				} else if (!StringUtil.isEmpty(flag)
						&& "REFRESH".equals(flag)) {
					isReceiver = false;
					isSender = false;
					getHome(true);
				} else if (!StringUtil.isEmpty(flag)
						&& "VIDEOTEST".equals(flag)) {
					// With a camera present the test screen opens; otherwise a dialog is shown and
					// given mHandler.
					if (BaseUtil.checkCameraDevice(MainActivity.this)) {
						startActivity(VideoTestActivity.class);
						showToast("视频测试成功");
					} else {
						DialogUtil.showDilogVideoTest(MainActivity.this, mHandler);
					}
				} else if (!StringUtil.isEmpty(flag)
						&& "STARTVIDEO".equals(flag)) {
					// Same call start as the video button, but the order and doctor come from the
					// broadcast extras; this local doctorUsername hides the field.
					if(BaseApplication.isVideo){
						String sn = intent.getStringExtra("orderSn");
						String doctorUsername = intent.getStringExtra("doctorUsername");
						startActivity(CallOutActivity.class,
								new String[] { "orderSn" },
								new String[] { sn });
						startVideo(sn, doctorUsername);
					}else{
						showToast("初始化失败！您的网络不稳定，请切换稳定网络，刷新界面重新初始化视频！");
					}
				}
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_START_CONTEXT_COMPLETE")) {
				// The context start has finished either way, so the video button stops showing the
				// wait toast.
				isLoading = false;
				mLoginErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mLoginErrorCode != 0) {
					// Retries go through mHandler, which increments initVideoRetries. After
					// failures at counts 0, 1 and 2, the fourth failure sees 3, resets the counter
					// and marks the start as failed for pull-to-refresh.
					if (initVideoRetries >= 3) {
						initVideoRetries = 0;
						isVideoInitFailure = true;
						showToast("初始化失败！您的网络不稳定，请切换稳定网络，重新初始化视频！");
					} else {
						mHandler.sendEmptyMessage(Constant.WHAT_INIT_VIDEO);
					}
				} else {
					// The application-wide ready flag that the video button and STARTVIDEO check
					// before placing a call.
					BaseApplication.isVideo = true;
				}
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_CLOSE_CONTEXT_COMPLETE")) {
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_ACCEPT_COMPLETE")) {
				// Callee side: the peer and our own identity come from the broadcast, and the room
				// is entered with the video choice saved from RECV_INVITE.
				String identifier = intent
						.getStringExtra("identifier");
				mSelfIdentifier = intent
						.getStringExtra("selfidentifier");
				mReceiveIdentifier = identifier;
				// The default of -1 is used when the broadcast carries no roomId.
				long roomId = intent.getLongExtra(
						"roomId", -1);
				mAcceptErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mAcceptErrorCode == 0) {
					mQavsdkControl.enterRoom(roomId, identifier, mIsVideo);
				} else {
					showToast(getString(R.string.accept_failed));
					isReceiver = false;
					isSender = false;
					if(mQavsdkControl != null && mQavsdkControl.getAVContext()!=null && mQavsdkControl.getAVContext().getAudioCtrl()!=null){
						mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
					}
				}
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_CLOSE_ROOM_COMPLETE")) {
				Log.i("TAG", "关闭房间的回调函数");
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_INVITE_CANCELED")) {
				// 邀请被取消，结束通话
				showToast(getString(R.string.invite_canceled_toast));
				// The caller cancelled, so the answer screen is closed and the roles are cleared.
				AnswerActivity.close();
				BaseApplication.cancelTime();
				isReceiver = false;
				isSender = false;
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_INVITE_COMPLETE")) {
				Log.i("TAG", "***********呼叫************");
				// isColse stops closeRoom from running a second time below when the conflict
				// branch has already exited the room.
				boolean isColse = true;
				// An incoming call is already being handled, so our own outgoing call is closed
				// instead of kept.
				if (isReceiver) {
					isColse = false;
					showToast(getString(R.string.notify_conflict));
					sendBroadcast(new Intent("callout_active")
							.putExtra("TYPE",
									"CLOSE"));
					BaseApplication.cancelTime();
					isReceiver = false;
					isSender = false;
					if(mQavsdkControl != null && mQavsdkControl.getAVContext()!=null && mQavsdkControl.getAVContext().getAudioCtrl()!=null){
						mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
					}
					closeRoom();
				}
				mInviteErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mInviteErrorCode != 0) {
					showToast(getString(R.string.invite_failed));
					isReceiver = false;
					isSender = false;
					sendBroadcast(new Intent("callout_active")
							.putExtra("TYPE",
									"CLOSE"));
					if (isColse) {
						closeRoom();
					}
				}
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_INVITE_ACCEPTED")) {
				// 对方接受邀请，进入视频界面
				skipActivity(1);
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_INVITE_REFUSED")) {
				Log.i("TAG", "***********绝接受邀请************");
				showToast(getString(R.string.invite_refused_toast));
				sendBroadcast(new Intent("callout_active")
						.putExtra("TYPE",
								"CLOSE"));
				BaseApplication.cancelTime();
				isReceiver = false;
				isSender = false;
				// The refused call ends like a hangup: the call-out screen is closed, the timer
				// cancelled, the roles cleared and the room exited.
				closeRoom();
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_RECV_INVITE")) {
				Log.i("TAG", "**********跳转应答界面*************");
				// A crossing call only raises a toast here; INVITE_COMPLETE tears down the
				// outgoing side once isReceiver is set.
				if (isSender) {
					showToast(getString(R.string.notify_conflict));
				}
				isReceiver = true;
				mIsVideo = intent.getBooleanExtra("isVideo",
						false);
				// The answer screen gets the current orderSn field, which may still hold the last
				// order this activity saw.
				startActivity(AnswerActivity.class, new String[]{"orderSn"}, new String[]{orderSn});
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_REFUSE_COMPLETE")) {
				mRefuseErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mRefuseErrorCode != 0) {
					showToast(getString(R.string.refuse_failed));
				}
				isReceiver = false;
				isSender = false;
				BaseApplication.cancelTime();
				// The refusal is logged even when the refuse call itself failed.
				saveVideoLog(orderSn, "refuse", "拒绝邀请");
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_ROOM_JOIN_COMPLETE")) {
				mJoinRoomErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mJoinRoomErrorCode != 0) {
					showToast(getString(R.string.join_room_failed));
					AnswerActivity.close();
				} else {
					// The callee joined the room; type 0 tells VideoActivity it is the answering
					// side, and the connection is logged.
					skipActivity(0);
					saveVideoLog(orderSn, "connected", "接受邀请");
				}
			} else if (action
					.equals("com.zenralix.yykaoo.ACTION_ROOM_CREATE_COMPLETE")) {
				Log.i("TAG", "***********创建并自动进入房间的回调************");
				mCreateRoomErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				// A failed room creation re-runs initVideo with the saved credentials; it acts
				// only if no context exists.
				if (mCreateRoomErrorCode != 0) {
					showToast(getString(R.string.create_room_failed));
					username = (String) SharedPreferencesUtil.getData(
							MainActivity.this, "username", "");
					useSign = (String) SharedPreferencesUtil.getData(
							MainActivity.this, "useSign", "");
					if (!StringUtil.isEmpty(username)
							&& !StringUtil.isEmpty(useSign)) {
						initVideo(username, useSign);
					}
				}
			}

		}
	};

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mian_active");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_CLOSE_CONTEXT_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_ACCEPT_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_CLOSE_ROOM_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_INVITE_ACCEPTED");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_INVITE_CANCELED");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_INVITE_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_INVITE_REFUSED");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_RECV_INVITE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_REFUSE_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_ROOM_JOIN_COMPLETE");

		// From API 33 the receiver is registered as not exported; on older versions only senders
		// holding the app's receiver permission can deliver to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter, "com.zenralix.yykaoo.permission.RECEIVER", null);
		}
	}

	/**
	 * 生命周期onDestroy销毁与注销广播的接受
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending banner advances, both countdown timers and the receiver are stopped so none of
		// them touch this activity's views after it is destroyed.
		viewHandler.removeMessages(2);
		cancelHintTime();
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Sends nothing when no peer is set; startVideo has already rejected that case.
	 */
	private void invite(boolean isVideo) {
		if (!TextUtils.isEmpty(mReceiveIdentifier)) {
			mQavsdkControl.invite(mReceiveIdentifier, isVideo);
		}
	}

	/**
	 * Starts the audio service before opening the call screen; the hangup, accept-failure and
	 * conflict paths stop it. type is 1 for the caller and 0 for the callee.
	 */
	private void skipActivity(int type) {
		if(mQavsdkControl != null && mQavsdkControl.getAVContext()!=null && mQavsdkControl.getAVContext().getAudioCtrl()!=null){
			mQavsdkControl.getAVContext().getAudioCtrl().startTRAEService();
		}
		startActivityForResult(
				new Intent(Intent.ACTION_MAIN)
						.putExtra("identifier", mReceiveIdentifier)
						.putExtra("TYPE", type)
						.putExtra("selfidentifier", mSelfIdentifier)
						.setClass(this, VideoActivity.class), 0);
	}

	private void closeRoom() {
		// A non-zero exit result shows a toast and retries the context start with the saved
		// credentials.
		mCloseRoomErrorCode = mQavsdkControl.exitRoom();
		if (mCloseRoomErrorCode != 0) {
			showToast(getString(R.string.close_room_failed));
			username = (String) SharedPreferencesUtil.getData(
					MainActivity.this, "username", "");
			useSign = (String) SharedPreferencesUtil.getData(
					MainActivity.this, "useSign", "");
			if (!StringUtil.isEmpty(username)
					&& !StringUtil.isEmpty(useSign)) {
				initVideo(username, useSign);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下返回键时
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long secondTime = System.currentTimeMillis();
			// Two back presses within 800 ms exit the whole app. For example, presses at t=1000
			// and t=1500 differ by 500, so the second exits; a press 900 ms later only repeats the
			// toast.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// The first press is consumed, so the activity does not close on it.
				return true;
			} else {
				BaseApplication.getInstance().exit();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * times is in seconds; the timer runs for times×1000 ms and ticks each second. Any running
	 * hint timer is cancelled first.
	 */
	public void startHintTime(long times) {
		cancelHintTime();
		time = times;
		timeCount_hint = new TimeCountHint(times * 1000, 1000);// 构造CountDownTimer对象
		timeCount_hint.start();
	}

	public void cancelHintTime() {
		if (timeCount_hint != null) {
			timeCount_hint.cancel();
		}
		timeCount_hint = null;
	}

	/**
	 * Counts down to the consultation and switches the home screen once videoHintTime seconds or
	 * fewer remain.
	 */
	private TimeCountHint timeCount_hint = null;// 提示视频咨询开始倒计时时间
	/**
	 * Threshold in seconds from the member; the countdown panel appears when the remaining time
	 * reaches it.
	 */
	private long videoHintTime = 0;// 提示时间

	private class TimeCountHint extends CountDownTimer {
		public TimeCountHint(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Once remaining seconds drop to videoHintTime, this timer stops and the second timer
			// takes over. For example, a countdown of 600 with a hint time of 300 switches after
			// about 300 seconds and starts TimeCount(300).
			time = millisUntilFinished / 1000;
			if (time <= videoHintTime) {
				cancelHintTime();
				// isSkip lets the panel swap and the countdown screen happen once per countdown
				// started by initDate.
				if (isSkip) {
					isSkip = false;
					ll_count_down.setVisibility(View.VISIBLE);
					iv_video.setVisibility(View.GONE);
					iv_head_img.setVisibility(View.VISIBLE);
					ImageLoaderUtil.display(doctorWorkPhoto, iv_head_img);
					startTime(time);
					startActivity(new Intent(MainActivity.this,
							VideoCountDownActivity.class).putExtra("URL",
							doctorWorkPhoto).putExtra("orderSn", orderSn)
							.putExtra("doctorUsername", doctorUsername));
				}
			}
		}
	}

	/**
	 * One-shot guard for the countdown switch; initDate sets it to true whenever it starts a
	 * positive countdown.
	 */
	private boolean isSkip = true;
	private TimeCount timeCount = null;

	/**
	 * Replaces any running call countdown with a new one of times seconds.
	 */
	public void startTime(long times) {
		if (timeCount != null) {
			timeCount.cancel();
		}
		timeCount = new TimeCount(times * 1000, 1000);// 构造CountDownTimer对象
		timeCount.start();
	}

	/**
	 * Shows the seconds left before the call on the panel, then restores the video button.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The button is restored and isVideo set to true only while logged in; otherwise the
			// panel is left as it is.
			if (BaseApplication.isLogin) {
				ll_count_down.setVisibility(View.GONE);
				iv_video.setVisibility(View.VISIBLE);
				iv_video.setImageResource(R.drawable.video_btn_pressed);
				isVideo = true;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			// Keeps the shared time field in step on every tick, even when logged out, while the
			// label is updated only when logged in.
			time = millisUntilFinished / 1000;
			if (BaseApplication.isLogin) {
				tv_count_down.setText(millisUntilFinished / 1000 + "秒后请视频");
			}
		}
	}

}
