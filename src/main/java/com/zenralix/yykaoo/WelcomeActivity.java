/*
 * Runs the splash screen. It restores the login flag, copies files, resets two agreement flags
 * and, after three seconds, opens MainActivity unless a version check has taken over. The check
 * posts its result to handler; when a download is available it shows a yes/no dialog whose answers
 * return to the same handler as DILOG_CANCEL or DILOG_SURE. The static isSkip and activty let the
 * delayed jump and the static close() act on the current instance.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenralix.yykaoo.bean.VersionBean;
import com.zenralix.yykaoo.entity.VersionEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

public class WelcomeActivity extends BaseActivity {
	private VersionEntity versionEntity = null;
	private VersionBean versionBean = null;
	
	/**
	 * Shared by all instances and reset to true in init; it is cleared when the update dialog
	 * appears or when close() runs, which cancels the pending jump.
	 */
	private static boolean isSkip = true;
	private static Activity activty ; 

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HttpConstant.URL_UPDATE_VERSION:
				versionEntity = (VersionEntity) msg.obj;
				if(versionEntity != null && versionEntity.isSuccess()){
					versionBean = versionEntity.getAppVersion();
				}
				if(versionBean != null && !StringUtil.isEmpty(versionBean.getDownloadUrl())){
					isSkip = false;
					DialogUtil.showDilogBytwoBtn(WelcomeActivity.this, handler, versionBean.getUpdateLog(), "否",
							"是", false);
				}
				break;
			// 取消
			case HttpConstant.DILOG_CANCEL:
				// Declining a mandatory update exits the whole application; declining an optional
				// one continues to MainActivity, as the timer would have.
				if(versionBean.getUpdateInstall()){
					BaseApplication.getInstance().exit();
					close();
				}else{
					startActivity(new Intent(WelcomeActivity.this,MainActivity.class).putExtra("STATUS", "welocom_status"));
					finish();
				}
				break;
			// 确定更新
			case HttpConstant.DILOG_SURE:
				Intent intent = new Intent("android.intent.action.VIEW");
		        // Opens the download link with whichever app handles a VIEW intent for it, then
		        // closes the splash screen.
		        intent.setData(Uri.parse(versionBean.getDownloadUrl()));
		        startActivity(intent);
		        close();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application flag is set, this instance clears it and closes at once, so the
		// next creation shows the splash normally.
		if(BaseApplication.isWelcome){
			BaseApplication.isWelcome = false;
			finish();
		}else{
			setContentView(R.layout.activity_welcome);
			BaseApplication.getInstance().add(this);
			init();
			updateVersion();
			
		}
	}

	private void init() {
		Boolean isLogin = (Boolean) SharedPreferencesUtil.getData(this, "isLogin", false);
		if(isLogin){
			BaseApplication.isLogin = true;
		}else{
			BaseApplication.isLogin = false;
		}
		// 复制文件到本地
		BaseUtil.copyFile(WelcomeActivity.this);
		// 重置是否同意开放+号权限
		SharedPreferencesUtil.saveData(this, "isAgree_serve", false);
		SharedPreferencesUtil.saveData(this, "isAgree_plusSign", false);
		
		isSkip = true;
		activty = this ;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// isFinishing prevents a second MainActivity launch when the screen was already
				// closed during the three seconds.
				if(isSkip && !isFinishing()){
					startActivity(new Intent(WelcomeActivity.this,MainActivity.class).putExtra("STATUS", "welocom_status"));
					finish();
				}
				
			}
		}, 3000);
		

	}
	
	/** 检测版本更新*/
	private void updateVersion(){
		HttpResult httpResult = new HttpResult(WelcomeActivity.this, handler, null);
		httpResult.updateVersion();
	}

	/**
	 * Acts on the instance stored by init, so it must only run after init has been called.
	 */
	public static void close() {
		isSkip = false ;
		activty.finish() ;
	}
}
