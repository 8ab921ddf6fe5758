/*
 * Outgoing-call screen shown while a call to a doctor rings. A receiver registered in onCreate
 * closes it when callout_active arrives with TYPE CLOSE, and cancels the call when video_active
 * arrives; the hang-up button and the back key cancel too. Cancelling means telling the main
 * screen by broadcast and then closing. On destroy the receiver is removed and the callout
 * preference is set to true.
 */
package com.zenralix.yykaoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.util.Constant;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

/***
 * 呼叫医生界面. MainActivity 打开本界面后自己发出邀请；医生接听、拒绝或邀请失败时，
 * 由广播 "callout_active"（TYPE=CLOSE）关闭本界面。
 */
public class CallOutActivity extends BaseActivity {
	@AbIocView(id = R.id.iv_hang_up, click = "mOnClick")
	private ImageView iv_hang_up;// 挂断

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other TYPE values on callout_active are ignored.
			if (Constant.CALLOUT_ACTIVE.equals(action)) {
				if ("CLOSE".equals(intent.getStringExtra("TYPE"))) {
					finish();
				}
			} else if ("video_active".equals(action)) {
				// 有电话呼入，取消视频呼叫
				hangUp();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		BaseApplication.getInstance().add(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.CALLOUT_ACTIVE);
		intentFilter.addAction("video_active");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hang_up:
			hangUp();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消呼叫：通知 MainActivity 退出房间并收尾.
	 */
	private void hangUp() {
		// FLAG CALLOUT lets the receiver of MIAN_ACTIVE tell this hang-up apart from the answer
		// screen's, which sends FLAG ANSWER.
		sendBroadcast(new Intent(Constant.MIAN_ACTIVE).putExtra("TYPE", "HANGUP")
				.putExtra("FLAG", "CALLOUT"));
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back runs hangUp once, on the down event, and is consumed on both down and up, so it
		// never just closes the screen while the call is still pending.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				hangUp();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the preference is written however the screen
		// closes.
		unregisterReceiver(mBroadcastReceiver);
		// 呼叫结束，首页的视频按钮可再次呼叫
		SharedPreferencesUtil.saveData(this, "callout", true);
	}
}
