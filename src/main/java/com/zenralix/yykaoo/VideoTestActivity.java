/*
 * Screen with back and next-step buttons: opened with TYPE ORDER, next step opens
 * MySubscribeActivity before closing; otherwise both buttons just close it.
 */
package com.zenralix.yykaoo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.view.ioc.AbIocView;

/***
 * 视频测试. 打开前调用方已检查摄像头并提示"视频测试成功"；TYPE=ORDER（预约流程中）时，
 * 下一步进入我的预约，否则返回。
 */
public class VideoTestActivity extends BaseActivity {
	@AbIocView(id = R.id.iv_left, click = "mOnClick")
	private ImageView iv_left;// 返回
	@AbIocView(id = R.id.ll_next_step, click = "mOnClick")
	private LinearLayout ll_next_step;// 下一步

	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_test);
		BaseApplication.getInstance().add(this);
		type = getIntent().getStringExtra("TYPE");
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_next_step:
			// Calling equals on the literal handles a missing TYPE as not ORDER; finish runs in
			// both cases.
			if ("ORDER".equals(type)) {
				startActivity(MySubscribeActivity.class);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
