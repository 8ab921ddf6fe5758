/*
 * Coupon record holding name, code, deduction amount, description, end date and the overdue and
 * used flags, filled through setters and read through getters.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券
 * <p>
 * deductAmount, isOverdue and isUsed are read without null checks.
 */
public class AppCoupon implements Serializable {
    /**
     * Fixed, so a copy serialized by one build of this class still reads in another; changing it
     * makes reading older copies throw InvalidClassException.
     */
    private static final long serialVersionUID = -3058788307337272479L;

    private String name;// 名称
    private String code;// 券码
    /**
     * BigDecimal keeps money exact: 0.1 plus 0.2 gives exactly 0.3, where double arithmetic gives
     * 0.30000000000000004.
     */
    private BigDecimal deductAmount;// 抵扣金额
    private String introduction;// 说明
    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    private String endDate;// 截止日期
    private Boolean isOverdue;// 是否过期
    private Boolean isUsed;// 是否已用

    public AppCoupon() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Boolean getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(Boolean isOverdue) {
        this.isOverdue = isOverdue;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }
}
