/*
 * Shows one medical record, fetched by the "medicalRecordId" extra, with nine thumbnail slots; in
 * "PAY" mode it also offers a save button that leads into a video test. onCreate reads the extras,
 * init wires the slots, and viewCaseDetail sends the request; every server reply comes back to
 * mHandler keyed by msg.what, and the detail reply fills the screen through initDate. Saving runs
 * as a chain: saveMedicalRecord, then a camera check in the save reply that sets flag and calls
 * updateVideoStatus, then the status reply, which closes MyCaseActivity and this screen only when
 * flag is "testedcomplete". The fields views, isShows, appMedicalRecord, isClick and flag are
 * shared between these steps.
 */
package com.zenralix.yykaoo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.yykaoo.bean.AppMedicalRecord;
import com.zenralix.yykaoo.bean.AppMedicalRecordImage;
import com.zenralix.yykaoo.bean.AppMedicalRecordImagePosition;
import com.zenralix.yykaoo.entity.BaseEntity;
import com.zenralix.yykaoo.entity.CaseDetailEntity;
import com.zenralix.yykaoo.http.HttpConstant;
import com.zenralix.yykaoo.http.HttpResult;
import com.zenralix.yykaoo.util.BaseUtil;
import com.zenralix.yykaoo.util.DialogUtil;
import com.zenralix.yykaoo.util.EnumUtil;
import com.zenralix.yykaoo.util.ImageLoaderUtil;
import com.zenralix.yykaoo.util.SharedPreferencesUtil;
import com.zenralix.yykaoo.util.StringUtil;
import com.zenralix.yykaoo.widget.RoundImageView;

import java.util.List;

public class CaseDetailActivity extends BaseActivity {
    @AbIocView(id = R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @AbIocView(id = R.id.tv_title)
    private TextView tv_title;
    @AbIocView(click = "mOnClick", id = R.id.iv_save)
    private ImageView iv_save;
    @AbIocView(click = "mOnClick", id = R.id.iv_left)
    private ImageView iv_left;
    @AbIocView(click = "mOnClick", id = R.id.iv_right)
    private ImageView iv_right;
    @AbIocView(id = R.id.tv_name)
    private TextView tv_name;
    @AbIocView(id = R.id.tv_age)
    private TextView tv_age;
    @AbIocView(id = R.id.tv_sex)
    private TextView tv_sex;
    @AbIocView(id = R.id.tv_city)
    private TextView tv_city;
    @AbIocView(id = R.id.tv_relation)
    private TextView tv_relation;
    @AbIocView(id = R.id.iv_img1)
    private RoundImageView iv_img1;
    @AbIocView(id = R.id.iv_img2)
    private RoundImageView iv_img2;
    @AbIocView(id = R.id.iv_img3)
    private RoundImageView iv_img3;
    @AbIocView(id = R.id.iv_img4)
    private RoundImageView iv_img4;
    @AbIocView(id = R.id.iv_img5)
    private RoundImageView iv_img5;
    @AbIocView(id = R.id.iv_img6)
    private RoundImageView iv_img6;
    @AbIocView(id = R.id.iv_img7)
    private RoundImageView iv_img7;
    @AbIocView(id = R.id.iv_img8)
    private RoundImageView iv_img8;
    @AbIocView(id = R.id.iv_img9)
    private RoundImageView iv_img9;
    @AbIocView(id = R.id.tv_case_describe)
    private TextView tv_case_describe;

    /**
     * Nine slots indexed by the server's image position, 0 to 8, filled in the fixed order set in
     * init.
     */
    private RoundImageView[] views = null;
    /**
     * isShows[i] turns true once slot i has received an image; only then does tapping it open
     * AddImageActivity.
     */
    private boolean[] isShows = null;
    /**
     * Only "PAY" shows the bottom bar holding the save button.
     */
    private String type = "";
    /**
     * Sent with both the save request and the video status update.
     */
    private String sn = "";
    private String medicalRecordId = "";
    /**
     * Stays false until a non-null detail reply arrives, successful or not, and until then the
     * right button does nothing.
     */
    private boolean isClick = false;
    /**
     * Written in the save reply as "testedcomplete" or "testedfailure" and read again when the
     * status update reply arrives.
     */
    private String flag = "";
    /**
     * Null until a successful detail reply; passed on as the "CASE" extra to the image and edit
     * screens.
     */
    private AppMedicalRecord appMedicalRecord = null;

    /**
     * Holds the most recently created instance, until it is destroyed, so close() can finish it
     * from another screen.
     */
    private static Activity activty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        BaseApplication.getInstance().add(this);
        activty = this;
        type = getIntent().getStringExtra("TYPE");
        sn = getIntent().getStringExtra("SN");
        medicalRecordId = getIntent().getStringExtra("medicalRecordId");
        // init builds views and isShows, which initDate indexes when the detail reply reaches
        // mHandler.
        init();
        viewCaseDetail(medicalRecordId);
    }

    private void init() {
        // A null or any other type hides the bottom bar, so save cannot be reached.
        if (!StringUtil.isEmpty(type) && "PAY".equals(type)) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        tv_title.setText(getResources().getString(R.string.title_case_detail));
        views = new RoundImageView[9];
        views[0] = iv_img1;
        views[1] = iv_img2;
        views[2] = iv_img3;
        views[3] = iv_img4;
        views[4] = iv_img5;
        views[5] = iv_img6;
        views[6] = iv_img7;
        views[7] = iv_img8;
        views[8] = iv_img9;
        isShows = new boolean[9];
        for (int i = 0; i < isShows.length; i++) {
            isShows[i] = false;
            // A final copy of the loop index, so each listener keeps its own slot number rather
            // than the loop variable.
            final int page_img = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShows[page_img]) {
                        // isShows is set only inside initDate after a successful reply, so
                        // appMedicalRecord is already set by the time this runs.
                        startActivity(new Intent(CaseDetailActivity.this, AddImageActivity.class)
                                .putExtra("INDEX", page_img).putExtra("TYPE", "DETAIL")
                                .putExtra("medicalRecordId", medicalRecordId)
                                .putExtra("CASE", appMedicalRecord));
                    } else {
                        showToast("该项没有病历图片！");
                    }
                }
            });
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initDate() {
        // Does nothing before a successful detail reply has set the record.
        if (appMedicalRecord != null) {
            tv_name.setText(appMedicalRecord.getName());
            tv_age.setText(appMedicalRecord.getAge());
            // Gender and relation pass through EnumUtil mappings instead of being shown as raw
            // values.
            tv_sex.setText(EnumUtil.getGender(appMedicalRecord.getGender()));
            tv_city.setText(appMedicalRecord.getCity());
            tv_relation.setText(EnumUtil.getRelationStatus(appMedicalRecord.getRelation()));
            tv_case_describe.setText(appMedicalRecord.getDescript());

            List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions = appMedicalRecord
                    .getAppMedicalRecordImagePositions();
            if (appMedicalRecordImagePositions != null && appMedicalRecordImagePositions.size() > 0) {
                for (AppMedicalRecordImagePosition medicalRecordImage : appMedicalRecordImagePositions) {
                    List<AppMedicalRecordImage> appMedicalRecordImages = medicalRecordImage
                            .getAppMedicalRecordImages();
                    if (appMedicalRecordImages != null && appMedicalRecordImages.size() > 0) {
                        // Only the first image of each position becomes its thumbnail, and
                        // getPosition() is used directly as the slot index, so it has to lie in 0
                        // to 8.
                        ImageLoaderUtil.display(appMedicalRecordImages.get(0).getSource(),
                                views[medicalRecordImage.getPosition()]);
                        // For example, records at positions 0 and 4 that have images light up
                        // slots iv_img1 and iv_img5; a repeated position overwrites the earlier
                        // thumbnail.
                        isShows[medicalRecordImage.getPosition()] = true;
                    }
                }
            }
        }
    }

    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                saveMedicalRecord(sn, medicalRecordId);
                break;
            case R.id.iv_right:
                // Ignored until the detail reply has arrived.
                if (isClick) {
                    startActivity(new Intent(this, UpdateCaseActivity.class).putExtra("CASE",
                            appMedicalRecord));
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @role 关闭Activty
     */
    public static void close() {
        if (activty != null) {
            activty.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so an older instance destroyed after a
        // newer one was created does not drop the newer reference.
        if (activty == this) {
            activty = null;
        }
        super.onDestroy();
    }

    /**
     * @param medicalRecordId
     * @role 保存病历
     */
    private void saveMedicalRecord(String sn, String medicalRecordId) {
        // Each request reads the token from preferences, with an empty string when none is stored.
        String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken",
                "");
        // Unlike the two other requests, this one passes a non-empty progress text to HttpResult;
        // the reply comes back on mHandler as URL_SAVE_MEDICAL_RECORD.
        HttpResult httpResult = new HttpResult(this, mHandler, "加载中...");
        httpResult.saveMedicalRecord(access_token, sn, medicalRecordId);
    }

    /**
     * @param sn
     * @param videoStatusSymbol
     * @role 更新视频状态
     */
    private void updateVideoStatus(String sn, String videoStatusSymbol) {
        String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken",
                "");
        // The reply arrives on mHandler as URL_UPDATE_VIDEO_STATUS.
        HttpResult httpResult = new HttpResult(this, mHandler, "");
        httpResult.updateVideoStatus(access_token, sn, videoStatusSymbol);
    }

    /**
     * @role 查看病历详情
     */
    private void viewCaseDetail(String medicalRecordId) {
        String access_token = (String) SharedPreferencesUtil.getData(this, "accessToken",
                "");
        // The reply arrives on mHandler as URL_VIEW_CASE_DETAIL.
        HttpResult httpResult = new HttpResult(this, mHandler, "");
        httpResult.viewCaseDetail(access_token, medicalRecordId);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // DILOG_SURE: go to the subscription list and close both the case list and this screen.
                case HttpConstant.DILOG_SURE:
                    startActivity(MySubscribeActivity.class);
                    MyCaseActivity.close();
                    finish();
                    break;
                case HttpConstant.URL_SAVE_MEDICAL_RECORD:
                    BaseEntity saveRecordEntity = (BaseEntity) msg.obj;
                    if (saveRecordEntity != null) {
                        if (saveRecordEntity.isSuccess()) {
                            // Camera present: toast, open VideoTestActivity with TYPE=ORDER and
                            // mark the test complete; no camera: show the video test dialog, which
                            // is given mHandler, and mark it failed.
                            if (BaseUtil.checkCameraDevice(CaseDetailActivity.this)) {
                                showToast("视频测试成功");
                                startActivity(VideoTestActivity.class, new String[] { "TYPE" },
                                        new String[] { "ORDER" });
                                flag = "testedcomplete";
                            } else {
                                DialogUtil.showDilogVideoTest(CaseDetailActivity.this, mHandler);
                                flag = "testedfailure";
                            }
                            // Called after flag is set in both branches, so the status reply
                            // compares against the value just sent.
                            updateVideoStatus(sn, flag);
                        } else {
                            showToast(saveRecordEntity.getMsg());
                        }
                    }
                    break;
                case HttpConstant.URL_UPDATE_VIDEO_STATUS:
                    BaseEntity videoStatusEntity = (BaseEntity) msg.obj;
                    if (videoStatusEntity != null) {
                        if (videoStatusEntity.isSuccess()) {
                            // A "testedfailure" update leaves this screen open behind the dialog.
                            if ("testedcomplete".equals(flag)) {
                                MyCaseActivity.close();
                                finish();
                            }
                        } else {
                            showToast(videoStatusEntity.getMsg());
                        }
                    }
                    break;
                case HttpConstant.URL_VIEW_CASE_DETAIL:
                    CaseDetailEntity caseDetailEntity = (CaseDetailEntity) msg.obj;
                    if (caseDetailEntity != null) {
                        // Set even on failure, so the edit button unlocks whenever the server has
                        // answered.
                        isClick = true;
                        if (caseDetailEntity.isSuccess()) {
                            appMedicalRecord = caseDetailEntity.getAppMedicalRecord();
                            initDate();
                        } else {
                            // A failed detail load closes the screen and shows the server's
                            // message.
                            finish();
                            showToast(caseDetailEntity.getMsg());
                        }
                    }
                    break;
            }
        }
    };

}
