/*
 * Wraps the app's server calls. Each public method packs its arguments into request parameters and
 * passes them, with a fresh result entity and a request type, to httpPost or httpGets; image
 * upload goes through FileUploadUtil instead. Both send paths first check the network, then start
 * the request with a BinaryHttpResponseListener that parses the reply into the entity and reports
 * to the caller's Handler. That Handler gets HTTP_START before a request and HTTP_FINISH after it,
 * HTTP_FAIL on failure and NET_CONN_ERROR when offline. On success it gets a message whose what is
 * the request type and whose obj is the parsed entity. A reply whose state is -1011 is handled
 * here instead, by logging the user out and opening LoginActivity.
 */
package com.zenralix.yykaoo.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ab.http.AbBinaryHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.zenralix.yykaoo.BaseApplication;
import com.zenralix.yykaoo.LoginActivity;
import com.zenralix.yykaoo.entity.AppOrderEntity;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.entity.CouponEntity;
import com.zenralix.yykaoo.entity.DoctorAgreedDayEntity;
import com.zenralix.yykaoo.entity.DoctorAgreedTimeEntity;
import com.zenralix.yykaoo.entity.DoctorEntity;
import com.zenralix.yykaoo.entity.HomeEntity;
import com.zenralix.yykaoo.entity.MedicalRecordEntity;
import com.zenralix.yykaoo.entity.MemberEntity;
import com.zenralix.yykaoo.entity.OptionEntity;
import com.zenralix.yykaoo.entity.OrderEntity;
import com.zenralix.yykaoo.entity.OrderListEntity;
import com.zenralix.yykaoo.entity.OrderVideoEntity;
import com.zenralix.yykaoo.entity.VerifyOrderPayEntity;
import com.zenralix.yykaoo.entity.VersionEntity;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.FileUploadUtil;
import com.zenralix.yykaoo.util.HttpUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.SafeProgressDialog;

import java.util.HashMap;
import java.util.List;

public class HttpResult {
	private static final String TAG = "TAG";
	/**
	 * Used for the network check, toasts, broadcasts and starting LoginActivity. The logout path
	 * casts it to Activity, so passing a non-Activity context throws ClassCastException when that
	 * path runs.
	 */
	private Context mContext;
	/**
	 * Null when the constructor got an empty dialogMsg. Otherwise one dialog is shown and
	 * dismissed by every request made through this object, so overlapping requests share it and
	 * the first to finish dismisses it.
	 */
	private ProgressDialog progressDialog;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Receives every status and result message. All requests made through one object report to
	 * this same handler and are told apart by the message's what.
	 */
	private Handler handler;

	public HttpResult(Context mContext, Handler handler, String dialogMsg) {
		this.mContext = mContext;
		this.handler = handler;

		// The AbHttpUtil is fetched once here; its timeout and debug flag are set again before
		// each request in httpGets and httpPost.
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// With a null or empty message no dialog is created, and onStart and onFinish skip the
		// dialog calls.
		if (!StringUtil.isEmpty(dialogMsg))
			progressDialog = new SafeProgressDialog(mContext, dialogMsg);
	}

	/**************************************************** 系统 *************************************************************/
	public void updateVersion() {

		AbRequestParams params = new AbRequestParams();
		// The version code is concatenated into a string because every request parameter here is a
		// string; the reply is parsed as a VersionEntity.
		params.put("appId", "yykaoo_member_android");
		params.put("updateId", BaseUtil.getVersionCode(mContext) + "");
		httpPost(HttpConstant.URL_UPDATE_VERSION, params, new VersionEntity());
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 *            手机号码
	 */
	public void sendCode(String phone) {

		AbRequestParams params = new AbRequestParams();
		// This method always sends type "0"; only the phone number varies between calls.
		params.put("type", "0");
		params.put("phone", phone);
		httpPost(HttpConstant.URL_SEND_CODE, params, new BaseEntity());
	}

	public void getHome(String access_token) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		httpPost(HttpConstant.URL_GET_HOME, params, new HomeEntity());
	}

	/**************************************************** 找名医 *************************************************************/
	public void getDoctorByDivision(String departmentId, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		// pageNumber is passed through as a string and is not checked here, so paging is the
		// caller's job.
		params.put("departmentId", departmentId);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GETDOCTOR_BY_DIVISION, params, new DoctorEntity());
	}

	public void search(String keyword, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("keyword", keyword);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GETDOCTOR_BY_KEY, params, new DoctorEntity());
	}

	/**************************************************** 加签 *************************************************************/
	public void getPlussignTime() {

		// No parameters are added, so the GET request goes out as the URL followed by "?" and the
		// empty parameter string.
		AbRequestParams params = new AbRequestParams();
		httpGets(HttpConstant.URL_GET_PLUSSIGN_TIME, params, new DoctorAgreedDayEntity());
	}

	public void getPlussignDoctor(String doctorSn, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("doctorSn", doctorSn);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GET_PLUSSIGN_DOCTOR, params, new DoctorEntity());
	}

	/**************************************************** 预约 *************************************************************/
	/**
	 * 获取预约医生时间
	 * 
	 * @param doctorSn
	 * @param pageNumber
	 */
	public void getSubscribeTime(String doctorSn, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("doctorSn", doctorSn);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GET_SUBSCRIBE_TIME, params, new DoctorAgreedTimeEntity());
	}

	/**************************************************** 登录注册 *************************************************************/
	/**
	 * 注册用户
	 * 
	 * @param username
	 *            用户名
	 * @param verifCode
	 *            验证码
	 * @param cid
	 *            cid
	 */
	public void register(String username, String verifCode, String cid) {

		AbRequestParams params = new AbRequestParams();
		params.put("username", username);
		// The register id and the device name and system come from BaseUtil, so the caller
		// supplies only the user name, code and cid.
		params.put("registerId", BaseUtil.getRegisterId(mContext));
		params.put("verifCode", verifCode);
		params.put("name", BaseUtil.GetDeviceName());
		params.put("systemName", BaseUtil.getFacilitySystem());
		params.put("cid", cid);
		// alias is always an empty string and platform is always "android" for this call.
		params.put("alias", "");
		params.put("platform", "android");
		httpPost(HttpConstant.URL_REGISTER, params, new MemberEntity());
	}

	/**
	 * 用户登录
	 * 
	 * @param username
	 */
	public void login(String username) {

		AbRequestParams params = new AbRequestParams();
		params.put("username", username);
		// Login sends only the user name and register id, with no verification code.
		params.put("registerId", BaseUtil.getRegisterId(mContext));
		httpPost(HttpConstant.URL_LOGIN, params, new MemberEntity());
	}

	/**************************************************** 个人中心 *************************************************************/

	/**
	 * 获取优惠券
	 * 
	 * @param access_token
	 *            访问令牌
	 */
	public void getCoupon(String access_token, String position, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("position", position);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GET_COUPON, params, new CouponEntity());
	}

	/**
	 * 病例关系
	 * 
	 * @param access_token
	 */
	public void getRelation(String access_token) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		// This goes through httpGets, so the access token travels in the query string rather than
		// a request body.
		httpGets(HttpConstant.URL_GET_RELATION, params, new OptionEntity());
	}

	/**************************************************** 预约，加签，视频 *************************************************************/
	public void buildOrder(String access_token, String doctorSn, String doctorAgreedTimeId) {

		// Sends the same fields as createOrder, but with paymentMethodId fixed at "1" and an empty
		// code, and posts under type 19 instead of 20. The handler tells the two replies apart by
		// that what value.
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		params.put("doctorAgreedTimeId", doctorAgreedTimeId);
		params.put("paymentMethodId", "1");
		params.put("code", "");
		httpPost(19, params, new OrderEntity());
	}

	/**
	 * 创建订单
	 * 
	 * @param access_token
	 * @param doctorSn
	 * @param doctorAgreedTimeId
	 * @param paymentMethodId
	 * @param code
	 */
	public void createOrder(String access_token, String doctorSn, String doctorAgreedTimeId, String paymentMethodId, String code) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		params.put("doctorAgreedTimeId", doctorAgreedTimeId);
		params.put("paymentMethodId", paymentMethodId);
		params.put("code", code);
		// The type is the literal 20, so a handler must switch on 20 to receive this reply.
		httpPost(20, params, new OrderEntity());
	}

	public void getSubscribe(String access_token, String direction, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("direction", direction);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GET_SUBSCRIBE, params, new OrderListEntity());
	}

	/**
	 * 加签准备订单
	 * 
	 * @param access_token
	 * @param doctorSn
	 * @param day
	 */
	public void buildPlusOrder(String access_token, String doctorSn, String day) {

		// Mirrors buildOrder for plus orders: it sends a day instead of a time id, uses fixed
		// payment fields and posts under type 22, while createPlusOrder uses 23.
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		params.put("day", day);
		params.put("paymentMethodId", "1");
		params.put("code", "");
		httpPost(22, params, new OrderEntity());
	}

	/**
	 * 加签
	 * 
	 * @param access_token
	 * @param doctorSn
	 * @param day
	 * @param paymentMethodId
	 * @param code
	 * @param otherDoctorSn
	 */
	public void createPlusOrder(String access_token, String doctorSn, String day, String paymentMethodId, String code, String otherDoctorSn) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		params.put("day", day);
		params.put("paymentMethodId", paymentMethodId);
		params.put("code", code);
		// This field is only sent by createPlusOrder; buildPlusOrder does not send it.
		params.put("otherDoctorSn", otherDoctorSn);
		httpPost(23, params, new OrderEntity());
	}

	/**
	 * 获取我的医生
	 * 
	 * @param access_token
	 * @param pageNumber
	 */
	public void getMyDoctor(String access_token, String pageNumber) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("pageNumber", pageNumber);
		httpPost(HttpConstant.URL_GET_MY_DOCTOR, params, new DoctorEntity());
	}

	/**
	 * 添加病例
	 * 
	 * @param access_token
	 * @param sn
	 * @param medicalRecordId
	 */
	public void saveMedicalRecord(String access_token, String sn, String medicalRecordId) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("sn", sn);
		params.put("medicalRecordId", medicalRecordId);
		// The reply is parsed only as a BaseEntity, so the caller sees just its state and message.
		httpPost(HttpConstant.URL_SAVE_MEDICAL_RECORD, params, new BaseEntity());
	}

	/**
	 * 界面跳转记录
	 * 
	 * @param access_token
	 * @param sn
	 * @param videoStatusSymbol
	 */
	public void updateVideoStatus(String access_token, String sn, String videoStatusSymbol) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("sn", sn);
		params.put("videoStatusSymbol", videoStatusSymbol);
		httpPost(HttpConstant.URL_UPDATE_VIDEO_STATUS, params, new BaseEntity());
	}

	/**
	 * 视频日志
	 * 
	 * @param access_token
	 * @param sn
	 * @param videoTypeSymbol
	 * @param memo
	 */
	public void saveVideoLog(String access_token, String sn, String videoTypeSymbol, String memo) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("sn", sn);
		params.put("videoTypeSymbol", videoTypeSymbol);
		params.put("memo", memo);
		// Unlike the other video call, the reply is parsed as an OrderVideoEntity rather than a
		// plain BaseEntity.
		httpPost(HttpConstant.URL_SAVE_VIDEO_LOG, params, new OrderVideoEntity());
	}

	public void attentionDoctor(String access_token, String doctorSn) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		// Follow and unfollow send identical parameters and differ only in URL type.
		httpPost(HttpConstant.URL_ATTENTION_DOCTOR, params, new BaseEntity());
	}

	/**
	 * 取消医生关注
	 * 
	 * @param access_token
	 * @param doctorSn
	 */
	public void cancelAttentionDoctor(String access_token, String doctorSn) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("doctorSn", doctorSn);
		httpPost(HttpConstant.URL_CANCEL_ATTENTION_DOCTOR, params, new BaseEntity());
	}

	/**
	 * 评价医生
	 * 
	 * @param access_token
	 * @param orderSn
	 * @param doctorSn
	 */
	public void saveOrderDoctor(String access_token, String orderSn, String doctorSn) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("orderSn", orderSn);
		params.put("doctorSn", doctorSn);
		httpPost(HttpConstant.URL_SAVE_ORDER_DOCTOR, params, new BaseEntity());
	}

	/**
	 * 获取我的病例
	 * 
	 * @param access_token
	 *            : 访问令牌
	 */

	public void getCase(String access_token) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		// The only parameter is the token, so the server decides which records belong to the
		// caller.
		httpPost(HttpConstant.URL_GET_CASE, params, new MedicalRecordEntity());
	}

	/**
	 * 编辑病例
	 * 
	 * @param access_token
	 *            : 访问令牌
	 * @param name
	 *            : 姓名
	 * @param age
	 *            : 年龄
	 * @param city
	 *            : 地区
	 * @param descript
	 *            : 描述
	 * @param gender
	 *            : 性别
	 * @param relation
	 *            : 关系
	 * @param medicalRecordId
	 *            : 病例id
	 * @param orderSn
	 *            : 订单编号
	 * @param operate
	 *            : 操作类型
	 */
	public void addCase(String access_token, String name, String age, String city, String descript, String gender, String relation, String medicalRecordId, String orderSn, String operate) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("name", name);
		params.put("age", age);
		params.put("city", city);
		params.put("descript", descript);
		params.put("gender", gender);
		params.put("relation", relation);
		params.put("orderSn", orderSn);
		params.put("medicalRecordId", medicalRecordId);
		// All ten fields are passed through unchecked, including operate, and the reply is parsed
		// as a CaseDetailEntity.
		params.put("operate", operate);
		httpPost(HttpConstant.URL_SAVE_CASE, params, new CaseDetailEntity());
	}

	/**
	 * 删除病例
	 * 
	 * @param access_token
	 *            : 访问令牌
	 * @param id
	 *            : 病例id
	 * */
	public void delCase(String access_token, String id) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("id", id);
		httpPost(HttpConstant.URL_DEL_CASE, params, new BaseEntity());
	}

	/**
	 * 查看病例详情
	 * 
	 * @param access_token
	 *            : 访问令牌
	 * @param medicalRecordId
	 *            : 病例id
	 */
	public void viewCaseDetail(String access_token, String medicalRecordId) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("medicalRecordId", medicalRecordId);
		httpPost(HttpConstant.URL_VIEW_CASE_DETAIL, params, new CaseDetailEntity());
	}

	/**
	 * 添加病例附件图片
	 * 
	 * @param access_token
	 *            : 访问令牌
	 * @param medicalRecordId
	 *            : 病例id
	 * @param position
	 *            : 位置
	 * @param name
	 *            : 名
	 */
	public void addCaseImg(boolean isCompress, List<String> imagePaths, String access_token, String medicalRecordId, String position, String name) {
		// Image upload bypasses httpPost and uses FileUploadUtil with type URL_SAVE_IMAGE and its own "上传中..."
		// text, so the dialogMsg given to this object does not apply here.
		FileUploadUtil fileUploadUtil = new FileUploadUtil(mContext, handler, new CaseDetailEntity(), HttpConstant.URL_SAVE_IMAGE, "上传中...");
		// FileUploadUtil takes a plain HashMap rather than AbRequestParams, so the fields are
		// copied into one here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("medicalRecordId", medicalRecordId);
		params.put("position", position);
		params.put("name", name);

		// The caller's flag picks between compressing the images before upload and sending them
		// unchanged; both receive the same fields and paths.
		if (isCompress) {// 压缩后上传
			fileUploadUtil.uploadFileCompress(params, imagePaths);
		} else {// 不压缩直接上传
			fileUploadUtil.uploadFileNoCompress(params, imagePaths);
		}
	}

	/**
	 * 删除病例附件图片
	 * 
	 * @param access_token
	 *            : 访问令牌
	 * @param medicalRecordImageId
	 *            : 病例图片id
	 */
	public void delCaseImg(String access_token, String medicalRecordImageId) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("medicalRecordImageId", medicalRecordImageId);
		// The reply is parsed as a CaseDetailEntity, the same entity type the image upload uses.
		httpPost(HttpConstant.URL_DEL_IMAGE, params, new CaseDetailEntity());
	}

	public void verifyOrderPay(String access_token, String orderSn, String paymentMethodId) {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("orderSn", orderSn);
		params.put("paymentMethodId", paymentMethodId);
		// Posted under the literal type 34, which is the what of the success message.
		httpPost(34, params, new VerifyOrderPayEntity());
	}

	/**
	 * 查看未支付订单
	 * 
	 * @param access_token
	 *            : 访问令牌
	 */
	public void viewUnpayOrder(String access_token) {
		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		// Posted under the literal type 36, with the reply parsed as an AppOrderEntity.
		httpPost(36, params, new AppOrderEntity());
	}

	/**************************************************** 网络请求 ********************************************************************/
	public void httpGets(int type, AbRequestParams params, BaseEntity baseEntity) {

		// Logs only the base URL, without the query string.
		Log.i(TAG, HttpConstant.getURL(type) + "++++++++++++");
		if (HttpUtil.isNetworkConnected(mContext)) {
			mAbHttpUtil.setTimeout(HttpConstant.TIME_OUT);
			mAbHttpUtil.setDebug(true);
			// The query is built by appending params.toString() after "?", and null is passed as
			// the request params because everything is already in the URL.
			mAbHttpUtil.get(HttpConstant.getURL(type) + "?" + params.toString(), null, new BinaryHttpResponseListener(handler, type, baseEntity));
		} else {
			// The offline path sends NET_CONN_ERROR at once and creates no listener. No HTTP_START
			// or HTTP_FINISH follows, and the progress dialog is never shown.
			handler.sendEmptyMessage(HttpConstant.NET_CONN_ERROR);// 网络连接异常
			showToast("网络连接异常！");
		}
	}

	public void httpPost(int type, AbRequestParams params, BaseEntity baseEntity) {

		Log.i(TAG, HttpConstant.getURL(type) + "++++++++++++");
		if (HttpUtil.isNetworkConnected(mContext)) {
			mAbHttpUtil.setTimeout(HttpConstant.TIME_OUT);
			mAbHttpUtil.setDebug(true);
			// Unlike httpGets, the parameters go as the POST body and the URL carries no query
			// string.
			mAbHttpUtil.post(HttpConstant.getURL(type), params, new BinaryHttpResponseListener(handler, type, baseEntity));
		} else {
			handler.sendEmptyMessage(HttpConstant.NET_CONN_ERROR);// 网络连接异常
			showToast("网络连接异常！");
		}
	}

	/**
	 * One instance per request, holding that request's handler, type and result entity so the
	 * callbacks can route the reply.
	 */
	private class BinaryHttpResponseListener extends AbBinaryHttpResponseListener {

		private Handler responseHandler;
		private int type;
		private BaseEntity baseEntity;

		public BinaryHttpResponseListener(Handler handler, int type, BaseEntity entity) {
			this.responseHandler = handler;
			this.type = type;
			baseEntity = entity;
		}

		@Override
		public void onSuccess(int statusCode, byte[] content) {

			// new String(byte[]) decodes with the platform default charset. The body is decoded
			// twice, once for the log and once for parsing.
			Log.i(TAG, new String(content) + "++++++onSuccess++++++");
			// The field is replaced with whatever getResult returns, and the next check allows
			// that value to be null.
			baseEntity = baseEntity.getResult(new String(content));
			// A reply with state -1011 takes the logout path, and no result message is sent to the
			// handler for it.
			if (baseEntity != null && -1011 == baseEntity.getStates()) {// 登陆状态过期
				// Clears the in-memory login flag before BaseUtil.loginOut, then saves false to
				// shared preferences so the logged-out state persists.
				BaseApplication.isLogin = false;
				BaseUtil.loginOut(mContext);
				SharedPreferencesUtil.saveData(mContext, "isLogin", false);
				// Broadcasts the action "mian_active" with TYPE "LOGINOUT" so receivers can react,
				// shows the server's message, and then replaces the current activity with
				// LoginActivity.
				mContext.sendBroadcast(new Intent("mian_active").putExtra("TYPE", "LOGINOUT"));
				showToast(baseEntity.getMsg());
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				((Activity) mContext).finish();
			} else {
				// arg1 carries the HTTP status and arg2 is always 0. obj is the parsed entity,
				// which can be null when parsing returned null.
				responseHandler.obtainMessage(type, statusCode, 0, baseEntity).sendToTarget();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

			Log.i(TAG, statusCode + "+++++++onFailure+++++" + content);
			// Status 900 also shows a toast, but HTTP_FAIL is sent in every failure case
			// regardless.
			if (statusCode == 900) {
				HttpResult.this.showToast("连接超时！");
			}
			responseHandler.sendEmptyMessage(HttpConstant.HTTP_FAIL);

		}

		@Override
		public void onStart() {

			// The dialog is shown before HTTP_START is sent, so the handler sees the start after
			// the dialog is already up.
			if (progressDialog != null)
				progressDialog.show();
			responseHandler.sendEmptyMessage(HttpConstant.HTTP_START);
		}

		@Override
		public void onFinish() {

			// Dismisses the shared dialog, so with two overlapping requests the first to finish
			// hides it for both.
			if (progressDialog != null)
				progressDialog.dismiss();
			responseHandler.sendEmptyMessage(HttpConstant.HTTP_FINISH);
		}
	}

	/**
	 * Uses mContext and a short duration; every toast in this class goes through here.
	 */
	private void showToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}
}
