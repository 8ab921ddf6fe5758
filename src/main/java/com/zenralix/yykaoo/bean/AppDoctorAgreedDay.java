/*
 * One selectable day: the raw day value plus separate display strings for the date and the
 * weekday.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 加号日期
 */
public class AppDoctorAgreedDay implements Serializable {
    private static final long serialVersionUID = -2310006635629486879L;

    private String day;// 日期，回传给加号确认
    /**
     * Display text only; the value to send back is day, which need not share this format.
     */
    private String showDay;// 显示的日期
    private String showWeek;// 显示的星期

    public AppDoctorAgreedDay() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getShowDay() {
        return showDay;
    }

    public void setShowDay(String showDay) {
        this.showDay = showDay;
    }

    public String getShowWeek() {
        return showWeek;
    }

    public void setShowWeek(String showWeek) {
        this.showWeek = showWeek;
    }
}
