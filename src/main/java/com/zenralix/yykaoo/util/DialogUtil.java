/*
 * Builds and shows the app's dialogs. Most share create, which sets a layout in the common dialog
 * style, and sendOnClick, which closes the dialog and then posts a what code to the caller's
 * Handler, so callers learn the choice later through handleMessage rather than from a return
 * value. The payment and relation pickers post richer messages carrying a Bundle or a position.
 * Each method shows its dialog itself and keeps no reference to it.
 */
package com.zenralix.yykaoo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.yykaoo.AgreementActivity;
import com.zenralix.yykaoo.R;
import com.zenralix.yykaoo.adapter.RelationAdapter;
import com.zenralix.yykaoo.http.HttpConstant;

/**
 * 各种对话框。确认键发 HttpConstant.DILOG_SURE（-7），取消键发 DILOG_CANCEL（-8）给调用方的 Handler。
 */
public class DialogUtil {

	private static Dialog create(Context context, int layoutId) {
		// Every dialog built here uses this style except the payment picker, which sets its own
		// bottom style.
		Dialog dialog = new Dialog(context, R.style.dialogstyle);
		dialog.setContentView(layoutId);
		return dialog;
	}

	/**
	 * Looks the view up in the dialog's content, so create must have set the layout first; an id
	 * missing from that layout yields null and the setText call throws.
	 */
	private static void setText(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	/** 点击后关闭对话框，再把 what 发给 handler（handler 为 null 时只关闭） */
	private static void sendOnClick(final Dialog dialog, int id, final Handler handler,
			final int what) {
		dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before posting, so the message arrives after the dialog has been asked
				// to close.
				dialog.dismiss();
				if (handler != null) {
					// sendEmptyMessage only queues the message; handleMessage runs later on the
					// handler's thread, not inside this click.
					handler.sendEmptyMessage(what);
				}
			}
		});
	}

	/**
	 * 两个按钮的提示框：左键 leftText 发 -8，右键 rightText 发 -7。cancelable 为 false 时返回键和点外面不能关闭。
	 */
	public static void showDilogBytwoBtn(Context context, Handler handler, String message,
			String leftText, String rightText, boolean cancelable) {
		Dialog dialog = create(context, R.layout.dialog_two);
		setText(dialog, R.id.tv_msg, message);
		setText(dialog, R.id.btn_cancel, leftText);
		setText(dialog, R.id.btn_sure, rightText);
		// The codes follow button position, not wording: a caller that labels the left button as
		// confirm still gets DILOG_CANCEL from it.
		sendOnClick(dialog, R.id.btn_cancel, handler, HttpConstant.DILOG_CANCEL);
		sendOnClick(dialog, R.id.btn_sure, handler, HttpConstant.DILOG_SURE);
		// Closing by the back key or an outside tap sends no message, so with cancelable true a
		// caller may get neither code.
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/** 退出登录确认：确定发 -7，取消发 -8 */
	public static void showDilogByLoginout(Context context, Handler handler) {
		Dialog dialog = create(context, R.layout.dialog_loginout);
		sendOnClick(dialog, R.id.btn_cancel, handler, HttpConstant.DILOG_CANCEL);
		sendOnClick(dialog, R.id.btn_sure, handler, HttpConstant.DILOG_SURE);
		// Unlike the two-button prompt, cancelability is left at the Dialog default, so back or an
		// outside tap closes it without any message.
		dialog.show();
	}

	/** 挂断视频确认：确定发 -7，取消发 -8 */
	public static void showDilogHangUp(Context context, Handler handler) {
		Dialog dialog = create(context, R.layout.dialog_hint_two);
		setText(dialog, R.id.tv_msg, "确定要挂断视频吗？");
		sendOnClick(dialog, R.id.btn_cancel, handler, HttpConstant.DILOG_CANCEL);
		sendOnClick(dialog, R.id.btn_sure, handler, HttpConstant.DILOG_SURE);
		dialog.show();
	}

	/** 只有一个“确定”键的提示 */
	public static void showDailogByNoVideo(Context context, String msg) {
		Dialog dialog = create(context, R.layout.dialog_hint_one);
		setText(dialog, R.id.tv_msg, msg);
		// A null handler makes the button only close the dialog; the 0 is never sent.
		sendOnClick(dialog, R.id.btn_sure, null, 0);
		dialog.show();
	}

	/** 视频测试失败：可查看如何开启摄像头，确定发 -7 */
	public static void showDilogVideoTest(final Context context, Handler handler) {
		final Dialog dialog = create(context, R.layout.dialog_video_test);
		// This link closes the dialog and opens the help page without posting anything, so the
		// handler hears only from btn_sure.
		dialog.findViewById(R.id.tv_how_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BaseUtil.skipWebview(context, "如何开启摄像头", HttpConstant.WEB_HOW_CAMERA);
			}
		});
		sendOnClick(dialog, R.id.btn_sure, handler, HttpConstant.DILOG_SURE);
		dialog.show();
	}

	/** 未同意服务协议时的提示：可打开协议页阅读并同意（协议页记入 isAgree_serve） */
	public static void showDilogAgreement(final Context context, final String url) {
		final Dialog dialog = create(context, R.layout.dialog_hint_two);
		setText(dialog, R.id.tv_msg, "请先阅读并同意服务协议");
		setText(dialog, R.id.btn_sure, "查看协议");
		// Cancel only closes; nothing tells the caller the user declined.
		sendOnClick(dialog, R.id.btn_cancel, null, 0);
		// btn_sure gets its own listener instead of sendOnClick because it opens the agreement
		// screen rather than messaging a handler.
		dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, AgreementActivity.class)
						.putExtra("TITLE", "服务协议").putExtra("URL", url)
						.putExtra("TYPE", "REGISTER"));
			}
		});
		dialog.show();
	}

	/** 选择支付方式（从底部弹出）。选中后发 10001，obj 为 Bundle：paymentMethodId（1 支付宝，2 微信）、orderSn */
	public static void showDailogByPayType(Context context, Handler handler, String orderSn) {
		// Passing a null amount hides the amount line and leaves amount out of the Bundle.
		showDailogByPayType(context, handler, orderSn, null);
	}

	/** 同上，Bundle 另带 amount，并在框中显示金额 */
	public static void showDailogByPayType(Context context, final Handler handler,
			final String orderSn, final String amount) {
		// Built directly instead of through create because it needs the bottom style and a
		// full-width window.
		final Dialog dialog = new Dialog(context, R.style.DialogStyleBottom);
		dialog.setContentView(R.layout.dialog_pay_type);
		Window window = dialog.getWindow();
		// Bottom gravity and MATCH_PARENT width pin the dialog to the bottom edge across the whole
		// screen; the height wraps its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		// With amount null the message line is hidden; with "99.00" it reads 支付金额：¥99.00, shown
		// exactly as passed with no formatting.
		if (amount == null) {
			tv_msg.setVisibility(View.GONE);
		} else {
			tv_msg.setText("支付金额：¥" + amount);
		}
		// One listener serves both payment rows and tells them apart by view id.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				// Any id other than ll_alipay gives "2", so tapping ll_wachat_pay yields
				// paymentMethodId "2", and so would any other row wired to this listener.
				bundle.putString("paymentMethodId", v.getId() == R.id.ll_alipay ? "1" : "2");
				bundle.putString("orderSn", orderSn);
				if (amount != null) {
					bundle.putString("amount", amount);
				}
				// handler is used without a null check, so callers must pass one; the what is the
				// same for both methods, so the handler branches on paymentMethodId in the Bundle
				// carried in obj.
				handler.obtainMessage(Constant.WHAT_WECHAT_APPPAY, bundle).sendToTarget();
			}
		};
		dialog.findViewById(R.id.ll_alipay).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_wachat_pay).setOnClickListener(listener);
		// Cancel only closes the picker and posts nothing.
		sendOnClick(dialog, R.id.btn_cancel, null, 0);
		dialog.show();
	}

	/** 选择与患者的关系：index 行高亮，选中后发 6000，arg1 为所选位置 */
	public static void showDilogRelation(Context context, int index, String[] items,
			final Handler handler) {
		final Dialog dialog = create(context, R.layout.dialog_relation);
		ListView listView = (ListView) dialog.findViewById(R.id.listview_relation);
		// index picks the highlighted row.
		listView.setAdapter(new RelationAdapter(context, items, index));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// arg1 carries the tapped position and arg2 is always 0; the caller maps it back
				// through items, so position 1 means items[1]. handler is used without a null
				// check.
				handler.obtainMessage(Constant.WHAT_SELECT_RELATION, position, 0).sendToTarget();
			}
		});
		dialog.show();
	}
}
