/*
 * Reacts to any received broadcast by reading the current call state from TelephonyManager rather
 * than from the intent. Only when the phone is ringing does it log and send a broadcast with
 * action "video_active".
 */
package com.zenralix.yykaoo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/***
 * 接听来电广播
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    /**
     * Looked up again on every onReceive, so it holds nothing beyond the last lookup.
     */
    TelephonyManager telMgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取的电话管理者
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 判断手机的状态
        switch (telMgr.getCallState()) {
            // 当手机是空闲状态系统返回的状态
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            // 当手机是响铃状态
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i("TAG", "***********有电话呼入*************88");
                // The broadcast carries only its action and no extras.
                context.sendBroadcast(new Intent("video_active"));
                break;
            // 当电话被接听了
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            default:
                break;
        }
    }
}
