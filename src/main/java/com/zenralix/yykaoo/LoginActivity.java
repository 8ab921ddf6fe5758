/*
 * Signs a user in by phone number, falling back to registration with a verification code when
 * login is refused. The first tap on the login button sends only the number; a refused reply turns
 * on register mode and reveals the code row and buttons, and state -3001 also reveals the
 * agreement row and makes consent required. The code button checks the number, asks for a code,
 * and on success swaps itself for a 60-second countdown run by TimeCount. A successful login or
 * registration stores the member, marks the app logged in through BaseApplication and preferences,
 * broadcasts the result and closes the screen.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMember;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.MemberEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;

public class LoginActivity extends BaseActivity {

	@AbIocView(id = R.id.et_tel)	private EditText et_tel;
	@AbIocView(id = R.id.ll_code)	private LinearLayout ll_code;
	@AbIocView(id = R.id.et_code)	private EditText et_code;
	@AbIocView(click = "mOnClick", id = R.id.iv_code)	private ImageView iv_code;
	@AbIocView(id = R.id.tv_code)	private TextView tv_code;
	
	@AbIocView(click = "mOnClick", id = R.id.ll_checkbox)
    private LinearLayout ll_checkbox;
	@AbIocView(id = R.id.iv_checkbox)
    private ImageView iv_checkbox;

	@AbIocView(id = R.id.ll_agreement)
    private LinearLayout ll_agreement;
	@AbIocView(click = "mOnClick", id = R.id.tv_agreement)
    private TextView tv_agreement;
	
	@AbIocView(id = R.id.ll_btn)
    private LinearLayout ll_btn;
	@AbIocView(click = "mOnClick", id = R.id.iv_left)
    private ImageView iv_left;
	@AbIocView(click = "mOnClick", id = R.id.iv_login)
    private ImageView iv_login;

	/**
	 * Read from the "isRegister" preference, which defaults to true and is written false after a
	 * successful login or registration; it is forwarded in the broadcast as ISFIRST.
	 */
	private Boolean isFirst = false;
	/**
	 * Switched on only by a refused login; once true, the login button registers with the entered
	 * code instead of logging in again.
	 */
	private boolean isRegister = false;
	
	private String username = "";
	private String verifCode = "";
	
	private boolean isAgreement = false;
	/**
	 * Set only by the -3001 login state; consent is demanded before registering only while this is
	 * true.
	 */
	private boolean isShowAgreement = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_login);
		
		BaseApplication.getInstance().add(this);
		
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Re-read on every start so the checkbox image matches the stored choice.
		isAgreement = (Boolean) SharedPreferencesUtil
				.getData(LoginActivity.this, "isAgree_serve", false);
		if(isAgreement){
			iv_checkbox.setImageResource(R.drawable.checkbox_pressed);
		}else{
			iv_checkbox.setImageResource(R.drawable.checkbox_normal);
		}
	}
	
	private void init() {
		tv_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		isFirst = (Boolean) SharedPreferencesUtil.getData(
				LoginActivity.this, "isRegister", true);
		
		// All three rows start hidden; the handler reveals them after a refused login.
		ll_btn.setVisibility(View.GONE);
		ll_code.setVisibility(View.GONE);
		ll_agreement.setVisibility(View.GONE);
		
		
	}
	
	public void mOnClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
        	finish();
        	break;
        case R.id.ll_checkbox:
        	// Each tap flips the flag, the image and the stored "isAgree_serve" value together, so
        	// onStart restores the same state.
        	if(isAgreement){
    			iv_checkbox.setImageResource(R.drawable.checkbox_normal);
    			SharedPreferencesUtil.saveData(this, "isAgree_serve", false);
    			isAgreement = false;
    		}else{
    			SharedPreferencesUtil.saveData(this, "isAgree_serve", true);
    			iv_checkbox.setImageResource(R.drawable.checkbox_pressed);
    			isAgreement = true;
    		}
        	break;
        case R.id.tv_agreement:
			startActivity(AgreementActivity.class
					, new String[]{"TITLE", "URL", "TYPE"}
					, new String[]{"\u5065\u5eb7\u670d\u52a1\u534f\u8bae",
						"http://www.clinic-portal.example/notice/content/5.html", "REGISTER"});
        	break;
        case R.id.iv_code:
        	username = et_tel.getText().toString();
        	// The same two checks guard the login button: empty first, then the format test in
        	// StringUtil.isHandset.
        	if (StringUtil.isEmpty(username)) {
				showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        	} else if(!StringUtil.isHandset(username)){
				showToast("\u624b\u673a\u683c\u5f0f\u4e0d\u6b63\u786e");
			} else {
        		BaseUtil.colseKeyboard(this);
        		
				sendCode(username);
			}
        	break;
        case R.id.iv_login:
        	username = et_tel.getText().toString();
        	if (StringUtil.isEmpty(username)) {
				showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        	} else if(!StringUtil.isHandset(username)){
				showToast("\u624b\u673a\u683c\u5f0f\u4e0d\u6b63\u786e");
			} else {
				// In register mode the code must be filled in, and if the agreement row was shown
				// it must be ticked; each break sends nothing and leaves the keyboard open.
				if(isRegister){
					verifCode = et_code.getText().toString();
					if (StringUtil.isEmpty(verifCode)) {
						showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
						break;
					}
					if(isShowAgreement && !isAgreement){
						DialogUtil.showDilogAgreement(this, "http://www.clinic-portal.example/notice/content/5.html");
						break;
					}
					// Clears the stored consent before the request, so the checkbox starts
					// unticked the next time onStart reads it.
					SharedPreferencesUtil.saveData(this, "isAgree_serve", false);
					
					register(username, verifCode);
				}else{
					login(username);
				}
        		
        		BaseUtil.colseKeyboard(this);
			}
        	break;

		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HttpConstant.URL_SEND_CODE:
					BaseEntity baseEntity = (BaseEntity) msg.obj;
					if(baseEntity!=null){
						if(baseEntity.isSuccess()){
							// The countdown starts only on success, but the server message is
							// shown either way.
							send();
						}
						
						showToast(baseEntity.getMsg());
					}
					break;
				case HttpConstant.URL_LOGIN:
					// Login and register replies share the memberEntity field declared below the
					// handler.
					memberEntity = (MemberEntity) msg.obj;
					if (memberEntity != null) {
						if(memberEntity.isSuccess()){
							
							AppMember appMember = memberEntity.getAppMember();
							// A success without member data is reported and stops here, leaving
							// the login state untouched and the screen open.
							if (appMember ==null) {
								showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef\uff01");
								break;
							}
			            	BaseUtil.save(LoginActivity.this, appMember);
							
							BaseApplication.isLogin = true;
							sendBroadcast(new Intent("mian_active")
								.putExtra("TYPE", "LOGIN")
								.putExtra("ISFIRST", isFirst));
							SharedPreferencesUtil.saveData(LoginActivity.this, "isLogin", true);
							// Writing false here makes isFirst false on every later visit.
							SharedPreferencesUtil.saveData(LoginActivity.this, "isRegister", false);
							finish();
						}else{
							// login failed: switch to registration with a verification code
							isRegister = true;
							BaseApplication.isLogin = false;
							ll_btn.setVisibility(View.VISIBLE);
							ll_code.setVisibility(View.VISIBLE);
							// State -3001 shows the agreement row instead of a toast; any other
							// refusal shows the server message.
							if (-3001 == memberEntity.getStates()) {
								isShowAgreement = true;
								ll_agreement.setVisibility(View.VISIBLE);
							} else {
								showToast(memberEntity.getMsg());
							}
						}
					}
					break;
				case HttpConstant.URL_REGISTER:
					memberEntity = (MemberEntity) msg.obj;
					if (memberEntity != null) {
						// Unlike login, the register reply's message is shown whether or not it
						// succeeded.
						showToast(memberEntity.getMsg());
						
						if(memberEntity.isSuccess()){
							
							AppMember appMember = memberEntity.getAppMember();
							if (appMember ==null) {
								showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef\uff01");
								break;
							}
			            	BaseUtil.save(LoginActivity.this, appMember);
							
							BaseApplication.isLogin = true;
							sendBroadcast(new Intent("mian_active")
								.putExtra("TYPE", "LOGIN")
								.putExtra("ISFIRST", isFirst));
							SharedPreferencesUtil.saveData(LoginActivity.this, "isLogin", true);
							SharedPreferencesUtil.saveData(LoginActivity.this, "isRegister", false);
							finish();
						}else{
							BaseApplication.isLogin = false;
						}
					}
					break;
				default:
					break;
			}
		}
	};
	private MemberEntity memberEntity = null;
	
	private void register(String username, String verifCode) {
		HttpResult httpResult = new HttpResult(LoginActivity.this, mHandler, "\u52a0\u8f7d\u4e2d...");
		httpResult.register(username, verifCode, BaseApplication.cid);
	}
	
	private void sendCode(String username) {
		HttpResult httpResult = new HttpResult(LoginActivity.this, mHandler, "\u52a0\u8f7d\u4e2d...");
		httpResult.sendCode(username);
	}
	
	private void login(String username) {
		HttpResult httpResult = new HttpResult(LoginActivity.this, mHandler, "\u52a0\u8f7d\u4e2d...");
		httpResult.login(username);
	}
	
	private void send(){
		iv_code.setVisibility(View.GONE);
		tv_code.setVisibility(View.VISIBLE);
		// Sixty seconds in one-second steps; the code button stays hidden until onFinish, so no
		// second timer can be started from it meanwhile.
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();
	}
	
	private TimeCount timeCount = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so no tick or finish callback touches the views after the screen is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			iv_code.setVisibility(View.VISIBLE);
			tv_code.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns the remaining milliseconds into whole seconds, e.g. 42,700 ms
			// shows 42.
			tv_code.setText("\u91cd\u65b0\u53d1\u9001(" + millisUntilFinished / 1000 + ")");
		}
	}
}
