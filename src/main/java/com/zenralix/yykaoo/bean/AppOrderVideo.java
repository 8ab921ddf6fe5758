/*
 * Bundles what a video session needs about both sides of an order: the member's username, nickname
 * and portrait, the doctor's username, real name and work photo, plus the order and doctor serial
 * strings and an end time. Every field is set and read through plain accessors with no validation,
 * so null strings pass through unchanged.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class AppOrderVideo implements Serializable {
    /**
     * Fixed serial version; changing it breaks deserializing instances written with the current
     * value.
     */
    private static final long serialVersionUID = 4535489868617820772L;

    private String memberUsername;

    /**
     * 姓名
     *
     */
    private String memberNickname;

    private String memberHeadPortrait;

    private String doctorUsername;

    /**
     * 姓名
     *
     */
    private String doctorRealName;

    private String orderSn;

    private String doctorSn;

    /**
     * Primitive long, so an unset end time reads 0; its unit is whatever the caller stores.
     */
    private long endVideoTime;

    private String doctorWorkPhoto;

    /**
     * The no-argument constructor leaves every String null and endVideoTime at 0, so fields must
     * be filled through the setters.
     */
    public AppOrderVideo() {
    }

    public String getOrderSn() {
        return this.orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }


    public String getDoctorSn() {
        return this.doctorSn;
    }

    public void setDoctorSn(String doctorSn) {
        this.doctorSn = doctorSn;
    }



    public long getEndVideoTime() {
        return this.endVideoTime;
    }

    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }


    public String getDoctorUsername() {
        return this.doctorUsername;
    }

    public void setDoctorUsername(String doctorUsername) {
        this.doctorUsername = doctorUsername;
    }

    /**
     * 姓名
     *
     */
    public String getDoctorRealName() {
        return this.doctorRealName;
    }

    /**
     * 姓名
     *
     */
    public void setDoctorRealName(String doctorRealName) {
        this.doctorRealName = doctorRealName;
    }

    public String getDoctorWorkPhoto() {
        return this.doctorWorkPhoto;
    }

    public void setDoctorWorkPhoto(String doctorWorkPhoto) {
        this.doctorWorkPhoto = doctorWorkPhoto;
    }


    public String getMemberUsername() {
        return this.memberUsername;
    }

    public void setMemberUsername(String memberUsername) {
        this.memberUsername = memberUsername;
    }

    /**
     * 姓名
     *
     */
    public String getMemberNickname() {
        return this.memberNickname;
    }

    /**
     * 姓名
     *
     */
    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getMemberHeadPortrait() {
        return this.memberHeadPortrait;
    }

    public void setMemberHeadPortrait(String memberHeadPortrait) {
        this.memberHeadPortrait = memberHeadPortrait;
    }
}
