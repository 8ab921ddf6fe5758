/*
 * Carries a member's session and profile data together with details of a linked order, doctor and
 * video call, as one serializable bean. Each getter returns the field as last set; nothing is
 * derived or checked, so a caller can store any combination, including nulls for the object fields
 * and zero for the long time fields.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class AppMember implements Serializable {
    /**
     * Fixed serial version: keep it unchanged while the field layout stays compatible, since a
     * different value makes deserializing previously stored instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3129966041469861517L;

    /**
     * 用户名
     *
     *
     */
    private String username;

    /**
     * 标记
     *
     */
    private String accessToken;

    private String nickname;

    private String orderSn;

    private String doctorSn;

    private String doctorWorkPhoto;

    /**
     * Boxed Boolean: null until setIsVideo is called, so unboxing it directly throws
     * NullPointerException.
     */
    private Boolean isVideo;

    private String useSign;

    private String headPortrait;

    /***
     * 已确认订单数
     */
    private Integer confirmedOrderNum;

    /***
     * 医生用户名
     */
    private String doctorUsername;

    /***
     * 医生真实姓名
     */
    private String doctorRealName;


    /**
     * 视频记录结束的时间
     */
    private long endVideoTime;

    /**
     * 视频倒计时
     */
    private long countdownTime;

    /**
     * 视频将结束提示
     */
    private long videoHintTime;


    /**
     * 用户名
     *
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * 用户名
     *
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 标记
     *
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * 标记
     *
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOrderSn() {
        return this.orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }



    public String getDoctorSn() {
        return doctorSn;
    }

    public void setDoctorSn(String doctorSn) {
        this.doctorSn = doctorSn;
    }

    public String getDoctorWorkPhoto() {
        return doctorWorkPhoto;
    }

    public void setDoctorWorkPhoto(String doctorWorkPhoto) {
        this.doctorWorkPhoto = doctorWorkPhoto;
    }


    public Boolean getIsVideo() {
        return isVideo;
    }

    /**
     * The parameter name differs from the field, so the unqualified assignment still targets the
     * isVideo field.
     */
    public void setIsVideo(Boolean video) {
        isVideo = video;
    }

    public String getUseSign() {
        return useSign;
    }

    public void setUseSign(String useSign) {
        this.useSign = useSign;
    }


    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    /**
     * Returns the boxed count, which is null rather than 0 when it was never set.
     */
    public Integer getConfirmedOrderNum() {
        return confirmedOrderNum;
    }

    public void setConfirmedOrderNum(Integer confirmedOrderNum) {
        this.confirmedOrderNum = confirmedOrderNum;
    }

    public String getDoctorUsername() {
        return doctorUsername;
    }

    public void setDoctorUsername(String doctorUsername) {
        this.doctorUsername = doctorUsername;
    }

    public String getDoctorRealName() {
        return doctorRealName;
    }

    public void setDoctorRealName(String doctorRealName) {
        this.doctorRealName = doctorRealName;
    }

    /**
     * The three long time fields default to 0 and are stored with no unit conversion or ordering
     * check between them, so any relation among the end, countdown and hint values is up to the
     * caller.
     */
    public long getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    public long getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public long getVideoHintTime() {
        return videoHintTime;
    }

    public void setVideoHintTime(long videoHintTime) {
        this.videoHintTime = videoHintTime;
    }
}
