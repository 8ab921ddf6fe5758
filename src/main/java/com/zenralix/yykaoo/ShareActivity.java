/*
 * Shows a sheet of share targets. Tapping one opens the share library's one-key share for that
 * platform and then closes the sheet. The title, text, links and image path are fixed, and every
 * target goes through showOnekeyshare, which differs only in the platform name passed in. Tapping
 * the empty area or cancel just closes the sheet.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ab.view.ioc.AbIocView;

public class ShareActivity extends BaseActivity {

    @AbIocView(click = "onClick", id = R.id.ll_cancel)
    private LinearLayout ll_cancel;
    @AbIocView(click = "onClick", id = R.id.ll_null)
    private LinearLayout ll_null;
    @AbIocView(click = "onClick", id = R.id.ll_wachat)
    private LinearLayout ll_wachat;
    @AbIocView(click = "onClick", id = R.id.ll_wachat_friends)
    private LinearLayout ll_wachat_friends;
    @AbIocView(click = "onClick", id = R.id.ll_qq)
    private LinearLayout ll_qq;
    @AbIocView(click = "onClick", id = R.id.ll_qq_space)
    private LinearLayout ll_qq_space;
    @AbIocView(click = "onClick", id = R.id.ll_sina)
    private LinearLayout ll_sina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        BaseApplication.getInstance().add(this);
        setContentView(R.layout.activity_share);
    }
    
    public void onClick(View v) {
        // Each platform case calls showOnekeyshare first and finish() after it, so the share
        // dialog is started from this activity before it closes.
        switch (v.getId()) {
            case R.id.ll_null:
                finish();
                break;
            case R.id.ll_wachat://微信好友
                showOnekeyshare(Wechat.NAME, false);
                finish();
                break;
            case R.id.ll_wachat_friends://朋友圈
                showOnekeyshare(WechatMoments.NAME, false);
                finish();
                break;
            case R.id.ll_qq:
                showOnekeyshare(QQ.NAME, false);
                finish();
                break;
            case R.id.ll_qq_space:
                showOnekeyshare(QZone.NAME, false);
                finish();
                break;
            case R.id.ll_sina:
                showOnekeyshare(SinaWeibo.NAME, false);
                finish();
                break;
            
            case R.id.ll_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SdCardPath")
    public void showOnekeyshare(String platform, boolean silent) {
        OnekeyShare oks = new OnekeyShare();
        // Turns SSO off for authorization and switches to dialog mode before any content field is
        // filled.
        oks.disableSSOWhenAuthorize();
        oks.setDialogMode();

        oks.setTitle("有医靠");
        oks.setTitleUrl(getShareUrl());

        oks.setText(getShareText());
        // The image is read from a fixed path on external storage, and nothing in this class
        // writes that file.
        oks.setImagePath("/sdcard/DCIM/yykaoo_logo.png");

        oks.setUrl(getShareUrl());
        oks.setComment(getShareText());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(getShareUrl());
        oks.setSilent(silent);
        // Every caller in this class passes a platform name constant, so the null branch is only
        // for other callers.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.show(this);
    }
    
    /**
     * The same link serves as the title link, the content link and the site link.
     */
    private String getShareUrl() {
        return "http://www.medapp.example/web/share/user.html";
    }
    
    /**
     * The share's text, which setText and setComment both use.
     */
    private String getShareText() {
        return "北上广三甲医院专业主任教授，打造中国专业的在线健康视频咨询在线选专家-预约-付费-视频咨询，开创咨询新模式";
    }
}
