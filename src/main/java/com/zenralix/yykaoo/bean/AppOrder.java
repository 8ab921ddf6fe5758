/*
 * Models one order as a serializable bean: identifiers, money amounts, status strings, timing
 * values and two child lists of payment methods and order items. Values are only stored and
 * returned; no status, amount or timing is computed here, so consistency between fields such as
 * amount and amountPaid, or appPaymentMethodId and the appPaymentMethods list, depends entirely on
 * whoever fills the object.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppOrder implements Serializable {
    private static final long serialVersionUID = 1716452114053881307L;


    /**
     *
     * 剩余支付时间
     *
     */
    private Integer orderExpired;

    /**
     *
     * sn
     *
     */
    private String sn;

    private Long appPaymentMethodId;

    /**
     * BigDecimal keeps exact decimal money; compare values with compareTo, since equals also
     * compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal amount;

    /**
     *
     * 状态
     *
     */
    private String orderStatus;

    /**
     * 类别
     *
     */
    private String orderItemType;

    /**
     * 应付金额
     *
     */
    private BigDecimal amountPaid;

    /**
     * 预约时间
     *
     */
    private String agreedTime;

    private String paymentStatus;

    private String videoStatus;


    private Integer canPlusDoctorNum;

    /**
     * Primitive long like endVideoTime, so both read 0 when never set, while boxed fields such as
     * orderExpired and canPlusDoctorNum read null instead.
     */
    private long countdownTime;

    private String medicalRecordStatus;



    /**
     * Boxed Boolean: null until setIsImVideo runs, and unboxing null throws NullPointerException.
     */
    private Boolean isImVideo;

    /**
     * 视频记录结束的时间
     */
    private long endVideoTime;


    /**
     * Both lists start empty, so a fresh order returns an empty list rather than null; a setter
     * call can still replace either with null.
     */
    private List<AppPaymentMethod> appPaymentMethods = new ArrayList<>();

    private List<AppOrderItem> appOrderItems = new ArrayList<>();

    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String createDate;

    public AppOrder() {
    }



    /**
     *
     * 剩余支付时间
     *
     */
    public Integer getOrderExpired() {
        return this.orderExpired;
    }

    /**
     *
     * 剩余支付时间
     *
     */
    public void setOrderExpired(Integer orderExpired) {
        this.orderExpired = orderExpired;
    }

    /**
     *
     * sn
     *
     */
    public String getSn() {
        return this.sn;
    }

    /**
     *
     * sn
     *
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Like createDate, the agreed time is a plain String with no parsing or format check.
     */
    public String getAgreedTime() {
        return this.agreedTime;
    }

    public void setAgreedTime(String agreedTime) {
        this.agreedTime = agreedTime;
    }


    /**
     *
     * 状态
     *
     */
    public String getOrderStatus() {
        return this.orderStatus;
    }
    /**
     *
     * 状态
     *
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaymentStatus() {
        return this.paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }


    public String getVideoStatus() {
        return this.videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }



    /**
     * 应付金额
     *
     */
    public BigDecimal getAmountPaid() {
        return this.amountPaid;
    }
    /**
     * 应付金额
     *
     */
    public void setAmountPaid(BigDecimal amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getOrderItemType() {
        return this.orderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        this.orderItemType = orderItemType;
    }

    public Integer getCanPlusDoctorNum() {
        return this.canPlusDoctorNum;
    }

    public void setCanPlusDoctorNum(Integer canPlusDoctorNum) {
        this.canPlusDoctorNum = canPlusDoctorNum;
    }

    /**
     * 倒计时
     *
     */
    public long getCountdownTime() {
        return this.countdownTime;
    }
    /**
     * 倒计时
     *
     */
    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    /**
     * 是否为图文视频
     *
     */
    public Boolean getIsImVideo() {
        return this.isImVideo;
    }
    /**
     * 是否为图文视频
     *
     */
    public void setIsImVideo(Boolean imVideo) {
        isImVideo = imVideo;
    }

    /**
     * 视频结束时间
     *
     */
    public long getEndVideoTime() {
        return this.endVideoTime;
    }
    /**
     * 视频结束时间
     *
     */
    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }


    public String getMedicalRecordStatus() {
        return this.medicalRecordStatus;
    }

    public void setMedicalRecordStatus(String medicalRecordStatus) {
        this.medicalRecordStatus = medicalRecordStatus;
    }


    public Long getAppPaymentMethodId() {
        return this.appPaymentMethodId;
    }

    public void setAppPaymentMethodId(Long appPaymentMethodId) {
        this.appPaymentMethodId = appPaymentMethodId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * order's contents.
     */
    public List<AppPaymentMethod> getAppPaymentMethods() {
        return this.appPaymentMethods;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up in
     * this order.
     */
    public void setAppPaymentMethods(List<AppPaymentMethod> appPaymentMethods) {
        this.appPaymentMethods = appPaymentMethods;
    }

    public List<AppOrderItem> getAppOrderItems() {
        return this.appOrderItems;
    }

    /**
     * Same reference behaviour as setAppPaymentMethods: the given list is stored as is.
     */
    public void setAppOrderItems(List<AppOrderItem> appOrderItems) {
        this.appOrderItems = appOrderItems;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

}
