/*
 * Shows an agreement web page loaded from the URL extra and titled by TITLE, and records the
 * user's answer in shared preferences before closing. Agree and disagree both store a boolean
 * under a key chosen by TYPE. Back closes without touching the stored value, and any TYPE other
 * than REGISTER or PLUS_SIGN stores nothing.
 */
package com.zenralix.yykaoo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;

/**
 * 协议详情。显示协议页面，同意或不同意都记入偏好后关闭：
 * TYPE "REGISTER" 记入 isAgree_serve（注册服务协议），"PLUS_SIGN" 记入 isAgree_plusSign（加号协议）。
 * 调用方在 onStart 里重新读取该偏好。
 */
public class AgreementActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	// 返回
	@AbIocView(click = "onClick", id = R.id.iv_left)
	private ImageView iv_left;
	@AbIocView(id = R.id.pw_agreement)
	private WebView pw_agreement;
	// 同意
	@AbIocView(click = "onClick", id = R.id.iv_agree)
	private ImageView iv_agree;
	// 不同意
	@AbIocView(click = "onClick", id = R.id.iv_disagree)
	private ImageView iv_disagree;

	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		BaseApplication.getInstance().add(this);
		type = getIntent().getStringExtra("TYPE");
		tv_title.setText(getIntent().getStringExtra("TITLE"));
		String url = getIntent().getStringExtra("URL");
		// With a WebViewClient set, links tapped inside the page load in this WebView instead of
		// being handed to a browser.
		pw_agreement.setWebViewClient(new WebViewClient());
		// Without a URL the page stays blank, but the buttons still work.
		if (url != null) {
			pw_agreement.loadUrl(url);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_agree:
			saveAgree(true);
			finish();
			break;
		case R.id.iv_disagree:
			saveAgree(false);
			finish();
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/** 按协议类型记录是否同意 */
	private void saveAgree(boolean agree) {
		// Calling equals on the literal tolerates a null TYPE, which then saves nothing.
		if ("REGISTER".equals(type)) {
			SharedPreferencesUtil.saveData(this, "isAgree_serve", agree);
		} else if ("PLUS_SIGN".equals(type)) {
			SharedPreferencesUtil.saveData(this, "isAgree_plusSign", agree);
		}
	}
}
