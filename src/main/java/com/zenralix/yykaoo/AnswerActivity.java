/*
 * Incoming-call screen where the user accepts or refuses through the shared QavsdkControl; a
 * refusal is also reported to the main screen by broadcast. A static reference to the latest
 * instance lets other code close it through close(), and the screen stays lit while shown.
 */
package com.zenralix.yykaoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;
import com.tencent.avsdk.control.QavsdkControl;
import com.zenralix.yykaoo.util.Constant;

/***
 * 医生来电界面. 接听后由 MainActivity 进入房间，VideoActivity 打开时调用 close() 关闭本界面。
 */
public class AnswerActivity extends BaseActivity {
	@AbIocView(id = R.id.ll_answer, click = "mOnClick")
	private LinearLayout ll_answer;// 接听
	@AbIocView(id = R.id.ll_hang_up, click = "mOnClick")
	private LinearLayout ll_hang_up;// 拒绝

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the closing instance,
	 * so an older screen destroyed late does not clear a newer one.
	 */
	private static AnswerActivity activity = null;// 当前的来电界面
	private QavsdkControl mQavsdkControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		BaseApplication.getInstance().add(this);
		activity = this;
		mQavsdkControl = ((BaseApplication) getApplication()).getQavsdkControl();
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_answer:
			// Disabled so a second tap cannot accept twice while the call is being set up.
			ll_answer.setEnabled(false);
			mQavsdkControl.accept();
			break;
		case R.id.ll_hang_up:
			refuse();
			break;
		default:
			break;
		}
	}

	private void refuse() {
		// After refusing, MIAN_ACTIVE receives TYPE HANGUP with FLAG ANSWER, then the screen
		// closes.
		mQavsdkControl.refuse();
		sendBroadcast(new Intent(Constant.MIAN_ACTIVE).putExtra("TYPE", "HANGUP")
				.putExtra("FLAG", "ANSWER"));
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up, so the default handling never closes the screen
		// without refusing; refuse runs once, on the down event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				refuse();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * 关闭来电界面；没有来电界面时什么也不做.
	 */
	public static void close() {
		if (activity != null) {
			activity.finish();
		}
	}
}
