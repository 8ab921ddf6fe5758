/*
 * Shows a web page, titled by the "name" extra, in a WebView with JavaScript enabled. When the
 * TYPE extra is "DOCTOR", it also shows a follow toggle and a booking button for the doctor given
 * by "doctorSn". The follow state lives in isAttention: a "doctor_active" broadcast sets it, and
 * follow or unfollow requests sent through HttpResult report back to mHandler, which updates the
 * state and the toggle icon on success. Back navigation, from the left icon or the back key, walks
 * the WebView history before closing the screen.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.JavaScriptInterface;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.ProgressWebView;

public class WebActivity extends BaseActivity {
	@AbIocView(id = R.id.pw_webview)
	private ProgressWebView pw_webview;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@AbIocView(id = R.id.iv_right, click = "onClick")
	private ImageView iv_right;
	// 返回
	@AbIocView(id = R.id.iv_left, click = "onClick")
	private ImageView iv_left;
	// 保存
	@AbIocView(id = R.id.iv_save, click = "onClick")
	private ImageView iv_save;

	private String name = "";
	private String url = "";
	private String type = "";
	private String doctorSn = "";
	/**
	 * Starts at -2, which no click branch handles, so the toggle does nothing until a broadcast or
	 * a successful request sets 0, 1 or -1.
	 */
	private int isAttention = -2;// 是否关注 0,代表未关注，1，代表已经关注,-1代表未登录

	private MyReceiver mMyReceiver;

	private BaseEntity baseEntity = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 关注医生
			case HttpConstant.URL_ATTENTION_DOCTOR:
				baseEntity = (BaseEntity) msg.obj;
				if (baseEntity != null) {
					showToast(baseEntity.getMsg());
					if (baseEntity.isSuccess()) {
						iv_right.setImageResource(R.drawable.attentioned_btn);
						isAttention = 1;
					}
				}
				break;
			// 取消关注医生
			case HttpConstant.URL_CANCEL_ATTENTION_DOCTOR:
				baseEntity = (BaseEntity) msg.obj;
				if (baseEntity != null) {
					showToast(baseEntity.getMsg());
					if (baseEntity.isSuccess()) {
						iv_right.setImageResource(R.drawable.attention_btn);
						isAttention = 0;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		BaseApplication.getInstance().add(this);
		// Registered once here and unregistered in onDestroy, so the receiver spans the whole
		// lifetime of the screen.
		registerMyReceiver();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running init on every start re-reads the extras and reloads the page each time the
		// screen becomes visible again.
		init();
	}

	private void init() {
		name = getIntent().getStringExtra("name");
		// url is taken afresh from the Intent before the token is appended, so repeated starts
		// never stack several access_token parameters.
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("TYPE");
		if (!StringUtil.isEmpty(type) && "DOCTOR".equals(type)) {
			String access_token = (String) SharedPreferencesUtil.getData(WebActivity.this, "accessToken", "");
			// The stored access token, or an empty string when none is saved, is passed to the
			// page as the access_token query parameter.
			url = url + "?access_token=" + access_token;
			Log.i("TAG", "********医生信息*********");
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.attention_btn);
			ll_bottom.setVisibility(View.VISIBLE);
			doctorSn = getIntent().getStringExtra("doctorSn");
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
		tv_title.setText(name);
		initView(url);
		pw_webview.setVisibility(View.VISIBLE);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_save:
			// doctorSn is only filled for DOCTOR pages; elsewhere it keeps its initial empty
			// string.
			startActivity(new Intent(this, SubscribeTimeActivity.class).putExtra("doctorSn", doctorSn));
			break;
		case R.id.iv_right:
			// 1代表已关注，0代表未关注
			if (isAttention == 1) {
				cancelAttentionDoctor(doctorSn);

			} else if (isAttention == 0) {
				attentionDoctor(doctorSn);
			} else if (isAttention == -1) {
				showToast("请先登录");
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.iv_left:
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {
		WebSettings webSettings = pw_webview.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(false);
		// 让WebView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);
		// 支持缩放(适配到当前屏幕)
		webSettings.setUseWideViewPort(true);
		// 使安卓与js交互
		pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "yykaoo_android");
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		pw_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling the handler aborts any load whose certificate fails validation
				// instead of continuing it.
				handler.cancel();
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在WebView中加载网页
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed load hides the WebView; init shows it again on the next start.
				pw_webview.setVisibility(View.GONE);
			}

		});
		// The initial scale is a percentage, so 60 renders the page at 60%.
		pw_webview.setInitialScale(60);
		pw_webview.loadUrl(url);
	}

	/** 监听返回键 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down of the back key is consumed; its key-up and all other keys go to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);

	};

	/** 关注医生 */
	private void attentionDoctor(String doctorSn) {
		String access_token = (String) SharedPreferencesUtil.getData(WebActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(WebActivity.this, mHandler, "加载中...");
		httpResult.attentionDoctor(access_token, doctorSn);
	}

	/** 取消关注医生 */
	private void cancelAttentionDoctor(String doctorSn) {
		String access_token = (String) SharedPreferencesUtil.getData(WebActivity.this, "accessToken", "");
		HttpResult httpResult = new HttpResult(WebActivity.this, mHandler, "加载中...");
		httpResult.cancelAttentionDoctor(access_token, doctorSn);
	}

	/** 注册自定义BroadcastReceiver */
	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Priority only matters for ordered broadcasts, where this receiver would be offered the
		// action ahead of lower-priority receivers.
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction("doctor_active");
		registerReceiver(mMyReceiver, intentFilter);
	}

	// 自定义BroadcastReceiver
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("doctor_active".equals(intent.getAction())) {
				// A broadcast without NUM yields -1, which the click handler treats as logged out.
				isAttention = intent.getIntExtra("NUM", -1);
				Log.i("TAG", isAttention + "*****************************");
				if (isAttention == 1) {
					iv_right.setImageResource(R.drawable.attentioned_btn);
				} else {
					iv_right.setImageResource(R.drawable.attention_btn);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// 注销BroadcastReceiver
		unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}
}
