/*
 * Runs one video call screen on top of the shared QavsdkControl held by BaseApplication. onCreate
 * starts signal monitoring, registers broadcast receivers and then calls init, which picks up the
 * control object, starts the call countdown and creates the orientation listener. Camera, peer and
 * surface events arrive as app broadcasts and update the control's local and remote video state.
 * Hanging up can come from the dialog, the back key, a peer leaving or the countdown ending, and
 * it always goes through hangUp. Signal strength is sampled from the phone or Wi-Fi, reduced to a
 * level from 1 to 5 and shown through the main-thread handler.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;
import com.tencent.av.utils.PhoneStatusTools;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.control.QavsdkControl;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends BaseActivity {
	@AbIocView(id = R.id.iv_right, click = "mOnClick")
	private ImageView iv_right;
	@AbIocView(id = R.id.iv_hang_up, click = "mOnClick")
	private ImageView iv_hang_up;
	@AbIocView(id = R.id.seekbar)
	private SeekBar seekbar;
	@AbIocView(id = R.id.iv_camera, click = "mOnClick")
	private ImageView iv_camera;
	@AbIocView(id = R.id.ll_signal)
	private LinearLayout ll_signal;
	@AbIocView(id = R.id.tv_signal)
	private TextView tv_signal;
	/**
	 * The value comes from the "TYPE" intent extra. Only type 1 closes the room on hang-up and
	 * hangs up automatically when time runs out.
	 */
	private int type = 0;// 0:接听，1：拨打
	private TimeCount mTimeCount = null;
	/**
	 * Total call length in milliseconds, taken from BaseApplication.millis seconds. It stays 0
	 * when no limit is set, and then no countdown is created.
	 */
	private long all_time = 0;
	private String orderSn = "";
	/**
	 * Set true in onPause and in hangUp. While it is true, an enable-camera result does not update
	 * the local video state.
	 */
	private boolean mIsPaused = false;
	private int mOnOffCameraErrorCode = 0;
	private int mSwitchCameraErrorCode = 0;
	private int mCloseRoomErrorCode = 0;
	private String mRecvIdentifier = "";
	private String mSelfIdentifier = "";
	private OrientationEventListener mOrientationEventListener = null;
	private QavsdkControl mQavsdkControl;
	private Context ctx = null;
	/**
	 * Records whether the peer's camera is known to be on, so each open or close toast is shown
	 * once per change and not on repeated broadcasts.
	 */
	private boolean peerCameraOpend = false;
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The network type is pushed to the control on every connectivity change, so a Wi-Fi
			// or mobile switch during the call reaches it.
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			mQavsdkControl.setNetType(Util.getNetWorkType(ctx));
			if (mobNetInfo == null || !mobNetInfo.isConnected()) {
				wifiNetInfo.isConnected();
			}
		}
	};
	/**
	 * This receiver is registered before init assigns mQavsdkControl. Delivery happens on the main
	 * thread, so the first event can only arrive after onCreate has returned.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action
						.equals("com.zenralix.yykaoo.ACTION_SURFACE_CREATED")) {
					// Once the video surface exists, a video call toggles the camera once. The
					// state is read before the toggle, so true means the turn-off failed.
					if (mQavsdkControl.isVideo()) {
						boolean isEnable = mQavsdkControl
								.getIsEnableCamera();
						mOnOffCameraErrorCode = mQavsdkControl
								.toggleEnableCamera();
						if (mOnOffCameraErrorCode != 0) {
							if (isEnable) {
								showToast(getString(R.string.off_camera_failed));
							} else {
								showToast(getString(R.string.on_camera_failed));
							}
							mQavsdkControl.setIsInOnOffCamera(false);
						}

					}
				} else if (action
						.equals("com.zenralix.yykaoo.ACTION_ENABLE_CAMERA_COMPLETE")) {
					// Here the "isEnable" extra is read as the state that was being set. True
					// therefore maps to the turn-on failure, the reverse of the pre-toggle reads
					// elsewhere in this class.
					mOnOffCameraErrorCode = intent.getIntExtra(
							"av_error_result", 0);
					boolean isEnable = intent.getBooleanExtra(
							"isEnable", false);
					if (mOnOffCameraErrorCode == 0) {
						if (!mIsPaused) {
							mQavsdkControl.setSelfId(mSelfIdentifier);
							mQavsdkControl.setLocalHasVideo(
									isEnable, mSelfIdentifier);
						}
					} else {
						if (isEnable) {
							showToast(getString(R.string.on_camera_failed));
						} else {
							showToast(getString(R.string.off_camera_failed));
						}
					}
				} else if (action
						.equals("com.zenralix.yykaoo.ACTION_SWITCH_CAMERA_COMPLETE")) {
					mSwitchCameraErrorCode = intent.getIntExtra(
							"av_error_result", 0);
					boolean isFront = intent.getBooleanExtra(
							"isFront", false);
					if (mSwitchCameraErrorCode != 0) {
						if (isFront) {
							showToast(getString(R.string.switch_front_camera_failed));
						} else {
							showToast(getString(R.string.switch_back_camera_failed));
						}
					}
				} else if (action
						.equals("com.zenralix.yykaoo.ACTION_OUTPUT_MODE_CHANGE")) {
					// 输出模式变化时不做处理
				}
				else if (action.equals("com.zenralix.yykaoo.ACTION_PEER_LEAVE")) {

					// A departing peer ends the call the same way a local hang-up does, but no
					// hang-up log is sent.
					showToast(getString(R.string.peer_leave));
					hangUp();
				} else if (action
						.equals("com.zenralix.yykaoo.ACTION_PEER_CAMERA_OPEN")) {
					mQavsdkControl.setSelfId(mSelfIdentifier);
					mQavsdkControl.setRemoteHasVideo(true,
							mRecvIdentifier);
					// The toast only appears when peerCameraOpend was false, so a repeated open
					// broadcast stays silent.
					if (mQavsdkControl.isVideo()) { // 接收者打开摄像头时，当视频可用时候，提示
						if (!peerCameraOpend)
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.notify_peer_camera_open),
									Toast.LENGTH_SHORT).show();
						peerCameraOpend = true;
					}
					// The broadcast is sticky, so it is removed here. Otherwise it would be
					// delivered again the next time a receiver registers for it.
					removeStickyBroadcast(intent);
				} else if (action
						.equals("com.zenralix.yykaoo.ACTION_PEER_CAMERA_CLOSE")) {
					mQavsdkControl.setRemoteHasVideo(false,
							mRecvIdentifier);
					if (mQavsdkControl.isVideo()) { // 接收者关闭摄像头，当视频可用时候，提示并关闭视频
						
						// This is the mirror of the open case: the toast is shown only when the
						// camera was recorded as open.
						if (peerCameraOpend)
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(
													R.string.notify_peer_camera_close),
									Toast.LENGTH_SHORT).show();
						peerCameraOpend = false;
					}
					removeStickyBroadcast(intent);
				}
			}
		}
	};
	/** /////////////////////////////////////////网络/////////////////////////////////////////////// */
	private WifiInfo wifiInfo = null;
	private WifiManager wifiManager = null;
	private Timer timer = null;
	/**
	 * Latest signal reading in dBm, written both by the phone-state callback and by the Wi-Fi
	 * timer thread.
	 */
	private int level;
	private MyPhoneStateListener myListener;
	private TelephonyManager tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		BaseApplication.getInstance().add(this);
		ctx = this;
		// The call type must be read before init, because init uses it to decide which screen to
		// close.
		type = getIntent().getIntExtra("TYPE", 0);
		orderSn = (String) SharedPreferencesUtil.getData(this, "orderSn", "");
		// Monitoring starts before the receivers and init. It needs only system services, not
		// mQavsdkControl.
		monitorSignal();
		initReceiver();
		init();
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			// The facing is captured before the toggle, so the icon and the success toast reflect
			// the camera that was active before the switch. On failure, a toast appears only when
			// that camera was front-facing.
			boolean isFront = mQavsdkControl.getIsFrontCamera();
			mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
			if (mSwitchCameraErrorCode != 0) {
				if (isFront) {
					showToast(getString(R.string.switch_back_camera_failed));
				}
				mQavsdkControl.setIsInSwitchCamera(false);
			} else {
				if (isFront) {
					iv_right.setImageResource(R.drawable.switchover_camera_later_btn);
					showToast(getString(R.string.gaudio_switch_camera_front_acc_txt));
				} else {
					iv_right.setImageResource(R.drawable.switchover_camera_ago_btn);
					showToast(getString(R.string.gaudio_switch_camera_back_acc_txt));
				}
			}
			break;
		case R.id.iv_hang_up:
			// The dialog reports confirmation back through handler as HttpConstant.DILOG_SURE,
			// which then hangs up and logs.
			DialogUtil.showDilogHangUp(this, handler);
			break;
		case R.id.iv_camera:
			// The icon is chosen from the pre-toggle state. For example, a camera that was on gets
			// the open-camera icon after a successful turn-off.
			boolean isEnable = mQavsdkControl.getIsEnableCamera();
			mOnOffCameraErrorCode = mQavsdkControl.toggleEnableCamera();
			if (mOnOffCameraErrorCode != 0) {
				if (isEnable) {
					showToast(getString(R.string.off_camera_failed));
				} else {
					showToast(getString(R.string.on_camera_failed));
				}
				mQavsdkControl.setIsInOnOffCamera(false);
			} else {
				if (isEnable) {
					iv_camera.setImageResource(R.drawable.open_camera_btn);
				} else {

					iv_camera.setImageResource(R.drawable.close_camera_btn);
				}
			}
			break;
		default:
			break;
		}

	}

	private void init() {
		Log.i("TAG", type + "**********type**********");
		// An answered call closes AnswerActivity, while an outgoing call broadcasts a CLOSE
		// request to the calling screen.
		if (type == 0) {
			AnswerActivity.close();
		} else if (type == 1) {
			sendBroadcast(new Intent("callout_active").putExtra("TYPE", "CLOSE"));
		}
		// The seek bar is display-only. onTick moves it from 0 to 100 as elapsed time grows.
		seekbar.setEnabled(false);
		seekbar.setProgress(0);
		if (BaseApplication.millis > 0) {
			// The stored seconds are converted to milliseconds with a long multiply. For example,
			// 600 seconds becomes 600000 ms, which ticks once per second.
			all_time = BaseApplication.millis * 1000L;
			mTimeCount = new TimeCount(all_time, 1000);
			mTimeCount.start();
		}
		mQavsdkControl = ((BaseApplication) this.getApplication())
				.getQavsdkControl();
		mQavsdkControl.setNetType(Util.getNetWorkType(ctx));
		// The identifiers come from the intent extras bundle, which must be present, or
		// getExtras() returns null here.
		mRecvIdentifier = getIntent().getExtras().getString("identifier");
		mSelfIdentifier = getIntent().getExtras().getString("selfidentifier");

		// Without an AV context the activity finishes. The orientation listener is still created
		// below, and onResume still runs against the control.
		if (mQavsdkControl.getAVContext() != null) {

			mQavsdkControl.onCreate(this.getApplication(),
					findViewById(android.R.id.content));
			this.setTitle(getString(R.string.room_id)
					+ String.valueOf(mQavsdkControl.getRoomId()));

		} else {
			finish();
		}
		registerOrientationListener();
	}

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_SURFACE_CREATED");
		intentFilter
				.addAction("com.zenralix.yykaoo.ACTION_ENABLE_CAMERA_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_SWITCH_CAMERA_COMPLETE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_OUTPUT_MODE_CHANGE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_PEER_LEAVE");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_PEER_CAMERA_OPEN");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_PEER_CAMERA_CLOSE");
		// The mic open and close actions are registered, but mBroadcastReceiver has no branch for
		// them, so they are ignored.
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_PEER_MIC_OPEN");
		intentFilter.addAction("com.zenralix.yykaoo.ACTION_PEER_MIC_CLOSE");
		registerReceiver(mBroadcastReceiver, intentFilter);
		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, netIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
		// Signal listening is re-armed here only when monitorSignal chose the mobile path and set
		// tel.
		mQavsdkControl.onResume();
		startOrientationListener();
		if (tel != null) {
			tel.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
		if (tel != null) {

			// LISTEN_NONE stops signal callbacks while the screen is paused. The Wi-Fi timer keeps
			// running until onDestroy.
			tel.listen(myListener, PhoneStateListener.LISTEN_NONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the control makes the orientation callbacks skip their setRotation calls.
		// Receivers are unregistered further down.
		mQavsdkControl = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		stopOrientationListener();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
	}

	/**
	 * This is the single exit path for the call. It refreshes the main screen, cancels both
	 * countdowns, marks the screen as paused, toggles the camera, destroys the control, stops
	 * orientation updates, closes the room for outgoing calls only, and finishes.
	 */
	private void hangUp() {
		sendBroadcast(new Intent("mian_active").putExtra("TYPE", "REFRESH"));
		BaseApplication.cancelTime();
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		mIsPaused = true;
		if (mQavsdkControl != null) {
			mQavsdkControl.toggleEnableCamera();
			mQavsdkControl.onDestroy();
		}
		stopOrientationListener();
		if (type == 1) {
			closeRoom();
		}
		finish();
	}



	/**
	 * The listener is created once and enabled only in onResume, so it produces no callbacks
	 * before the screen is visible.
	 */
	void registerOrientationListener() {
		if (mOrientationEventListener == null) {
			mOrientationEventListener = new VideoOrientationEventListener(
					super.getApplicationContext(),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	void startOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.enable();
		}
	}

	void stopOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	class VideoOrientationEventListener extends OrientationEventListener {
		boolean mbIsTablet = false;

		public VideoOrientationEventListener(Context context, int rate) {
			super(context, rate);
			// On a tablet, readings are shifted by 90 degrees before being mapped, since the
			// natural orientation differs.
			mbIsTablet = PhoneStatusTools.isTablet(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// An unknown reading is stored as -1. It is then treated as 0 at the next valid
			// reading.
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				mLastOrientation = orientation;
				return;
			}

			if (mLastOrientation < 0)
				mLastOrientation = 0;

			// A new rotation is only applied when the angle moves 20 degrees or more from the last
			// applied one. With the initial value of -25 reset to 0, a first reading of 10 is
			// ignored, while 30 is handled.
			if (orientation - mLastOrientation >= 20
					|| orientation - mLastOrientation <= -20) {
				// For example, a tablet reading of 30 becomes -60, then 300, which falls in the
				// 270 band.
				if (mbIsTablet) {
					orientation -= 90;
					if (orientation < 0)
						orientation += 360;
				}
				mLastOrientation = orientation;
				// The bands are 315–359 and 0–44 for 0, 45–134 for 90, 135–224 for 180, and
				// everything else (225–314) for 270.
				if (orientation > 314 || orientation < 45) {
					if (mQavsdkControl != null)
						mQavsdkControl.setRotation(0);
					return;
				} else {
					if (orientation > 44 && orientation < 135) {
						if (mQavsdkControl != null)
							mQavsdkControl.setRotation(90);
						return;
					} else {
						if (orientation > 134 && orientation < 225) {
							if (mQavsdkControl != null)
								mQavsdkControl.setRotation(180);
							return;
						}
						if (mQavsdkControl != null)
							mQavsdkControl.setRotation(270);
						return;
					}
				}
			}
		}

		int mLastOrientation = -25;
	}

	private void closeRoom() {
		// A non-zero result from exitRoom is reported only as a toast, and the caller goes on to
		// finish.
		mCloseRoomErrorCode = mQavsdkControl.exitRoom();
		if (mCloseRoomErrorCode != 0) {
			showToast(getString(R.string.close_room_failed));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key hangs up and logs on key-down. The event is still passed to super, which
		// also handles the back press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			hangUp();
			saveVideoLog(orderSn, "hangup", "挂断");
		}
		return super.dispatchKeyEvent(event);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The handler is shared with the hang-up dialog and with HttpResult, so the dialog's
			// confirmation and the five signal levels all arrive here.
			case HttpConstant.DILOG_SURE:
				hangUp();
				saveVideoLog(orderSn, "hangup", "挂断");
				break;
			case 1:
				tv_signal.setText("当前信号最好");
				break;
			case 2:
				tv_signal.setText("当前信号较好");
				break;
			case 3:
				tv_signal.setText("当前信号一般");
				break;
			case 4:
				tv_signal.setText("当前信号较差");
				break;
			case 5:
				tv_signal.setText("当前无信号");
				break;
			}

		};
	};

	private void saveVideoLog(String sn, String videoTypeSymbol, String memo) {
		String access_token = (String) SharedPreferencesUtil.getData(this,
				"accessToken", "");
		// The result is delivered to the same handler, whose cases only cover the dialog
		// confirmation and the signal levels.
		HttpResult httpResult = new HttpResult(this, handler, null);
		httpResult.saveVideoLog(access_token, sn, videoTypeSymbol, memo);
	}

	class MyPhoneStateListener extends PhoneStateListener {
		// 得到信号的改变
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			int asu = signalStrength.getGsmSignalStrength();// ASU 0-31，99 为未知
			// For example, ASU 20 gives 2*20-113 = -73 dBm, which is level 3. ASU 99 becomes
			// Integer.MIN_VALUE and falls through to level 5, "no signal".
			level = asu == 99 ? Integer.MIN_VALUE : 2 * asu - 113;// 换算成 dBm 再与下面的区间比较
			// Both signal paths share these thresholds: 0 to -50 gives 1, down to -70 gives 2,
			// down to -80 gives 3, down to -100 gives 4, and anything else gives 5.
			if (level <= 0 && level >= -50) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} else if (level < -50 && level >= -70) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else if (level < -70 && level >= -80) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			} else if (level < -80 && level >= -100) {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}

	}

	// 监听网络信号
	private void monitorSignal() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the network active at creation is checked. A later switch between mobile and Wi-Fi
		// does not change which monitor runs.
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// mobile
			tel = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			myListener = new MyPhoneStateListener();
			tel.listen(myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		} else if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// wifi
			ll_signal.setVisibility(View.VISIBLE);
			wifiManager = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			// 定时得到当前信号强度
			timer = new Timer();
			// The RSSI is sampled on the Timer's background thread, first after one second and
			// then every five seconds, until onDestroy cancels the timer.
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					wifiInfo = wifiManager.getConnectionInfo();
					level = wifiInfo.getRssi();
					if (level <= 0 && level >= -50) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else if (level < -50 && level >= -70) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} else if (level < -70 && level >= -80) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (level < -80 && level >= -100) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				}
			}, 1000, 5000);
		}

	}

	/** /////////////////////////////////////////通话时长处理/////////////////////////////////////////////// */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			showToast("通话时间已到，自动挂断！");
			if (type == 1) {
				hangUp();
				saveVideoLog(orderSn, "hangup", "挂断");
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division makes the five-minute warning fire on the tick whose remaining time
			// is between 300000 and 300999 ms.
			if (millisUntilFinished / 1000 == 300) {
				showToast("通话时间还剩余5分钟，请注意通话时间！");
			}
			// The arithmetic is in long before it becomes a double, so the percentage is
			// truncated. For example, 150000 ms elapsed of 600000 gives 15000000 / 600000 = 25.
			double d = (all_time - millisUntilFinished) * 100
					/ all_time;
			BigDecimal bigDecimal = new BigDecimal(d);
			int i = bigDecimal.intValue();
			seekbar.setProgress(i);
		}
	}
}
