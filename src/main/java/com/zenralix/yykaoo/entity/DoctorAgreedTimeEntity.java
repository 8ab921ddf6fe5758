/*
 * Wraps a list of AppDoctorAgreedTime on a BaseEntity; the field stays null until
 * setAppDoctorAgreedTimes runs, and the setter keeps the list it is given rather than a copy.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppDoctorAgreedTime;

import java.util.List;

public class DoctorAgreedTimeEntity extends BaseEntity {

    private List<AppDoctorAgreedTime> appDoctorAgreedTimes;

    public List<AppDoctorAgreedTime> getAppDoctorAgreedTimes() {
        return appDoctorAgreedTimes;
    }

    public void setAppDoctorAgreedTimes(List<AppDoctorAgreedTime> appDoctorAgreedTimes) {
        this.appDoctorAgreedTimes = appDoctorAgreedTimes;
    }
}
