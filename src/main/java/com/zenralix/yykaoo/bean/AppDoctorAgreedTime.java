/*
 * One bookable time slot of a doctor: its id, day, weekday, time text and whether it is already
 * taken.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 医生预约时间
 * <p>
 * isOrder is unboxed by its reader, so it is never null in a reply.
 */
public class AppDoctorAgreedTime implements Serializable {
    private static final long serialVersionUID = -867520687136257068L;

    /**
     * Boxed, so a slot sent without an id keeps null instead of 0.
     */
    private Long doctorAgreedTimeId;// 时间id
    private String day;// 日期
    private String week;// 星期
    private String time;// 时间
    private Boolean isOrder;// 是否已被预约

    public AppDoctorAgreedTime() {
    }

    public Long getDoctorAgreedTimeId() {
        return doctorAgreedTimeId;
    }

    public void setDoctorAgreedTimeId(Long doctorAgreedTimeId) {
        this.doctorAgreedTimeId = doctorAgreedTimeId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Named getIsOrder, the get prefix that wrapper Boolean properties use, rather than isOrder.
     */
    public Boolean getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(Boolean isOrder) {
        this.isOrder = isOrder;
    }
}
