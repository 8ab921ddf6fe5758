/*
 * Shows a countdown of MainActivity.time seconds and then reveals a video button. Tapping the
 * button broadcasts a start-video request with the order and doctor extras and closes the screen.
 * The inner timer drives the UI: each tick rewrites the seconds label, and the finish swaps that
 * label for the button. The timer is cancelled in onStop and rebuilt in onRestart, so only one
 * runs while the screen is visible.
 */
package com.zenralix.yykaoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

public class VideoCountDownActivity extends BaseActivity {
	@AbIocView(id = R.id.iv_head_img)
	private RoundImageView iv_head_img;
	@AbIocView(id = R.id.tv_count_down)
	private TextView tv_count_down;
	@AbIocView(id = R.id.ll_content)
	private LinearLayout ll_content;
	@AbIocView(id = R.id.iv_video, click = "mOnClick")
	private ImageView iv_video;

	private TimeCount timeCount = null;
	private String url = "";
	private String orderSn = "";
	private String doctorUsername = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_countdown);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		BaseApplication.getInstance().add(this);
		url = getIntent().getStringExtra("URL");
		orderSn = getIntent().getStringExtra("orderSn");
		doctorUsername = getIntent().getStringExtra("doctorUsername");
		init();
	}

	private void init() {
		iv_video.setVisibility(View.GONE);
		tv_count_down.setVisibility(View.VISIBLE);
		// The button stays hidden until TimeCount.onFinish runs; with MainActivity.time = 30 the
		// timer lasts 30000 ms and ticks every second.
		timeCount = new TimeCount(MainActivity.time * 1000L, 1000L);// 倒计时
		timeCount.start();// 开始计时
		if (!StringUtil.isEmpty(url)) {
			ImageLoaderUtil.display(url, iv_head_img);
		}
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_video:
			// 跳转到主界面开始视频
			sendBroadcast(new Intent("mian_active").putExtra("TYPE", "STARTVIDEO")
					.putExtra("orderSn", orderSn).putExtra("doctorUsername", doctorUsername));
			// Finishing right after the broadcast leaves the start of the video to whichever
			// receiver listens for the "mian_active" action.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches inside ll_content, widened by 10 px to the left, top and right and by 20 px
			// below, are ignored, and any other press closes the screen; with a 600x400 panel,
			// (605, 415) stays and (615, 100) finishes.
			if (event.getX() >= -10 && event.getY() >= -10
					&& event.getX() < ll_content.getWidth() + 10 && event.getY() < ll_content.getHeight() + 20) {
			} else {
				finish();
			}
		}
		// Always true, so every touch is consumed here whether or not it closed the screen.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The new timer starts from the full MainActivity.time, not from the time the cancelled
		// one had left.
		timeCount = new TimeCount(MainActivity.time * 1000L, 1000L);// 回到本页时接着倒计时
		timeCount.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (timeCount != null) {
			timeCount.cancel();// 停止计时
		}
		// Clearing the field pairs with onRestart, which always builds a new timer rather than
		// reusing this one.
		timeCount = null;
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_count_down.setVisibility(View.GONE);
			iv_video.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the value, so 4999 ms left shows 4.
			tv_count_down.setText(millisUntilFinished / 1000 + "秒后请视频");

		}
	}

}
