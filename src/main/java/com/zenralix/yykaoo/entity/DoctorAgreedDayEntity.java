/*
 * Wraps a list of AppDoctorAgreedDay on a BaseEntity; the field stays null until
 * setAppDoctorAgreedDays runs, and the setter keeps the list it is given rather than a copy.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppDoctorAgreedDay;

import java.util.List;

public class DoctorAgreedDayEntity extends BaseEntity {

    private List<AppDoctorAgreedDay> appDoctorAgreedDays;

    public List<AppDoctorAgreedDay> getAppDoctorAgreedDays() {
        return appDoctorAgreedDays;
    }

    public void setAppDoctorAgreedDays(List<AppDoctorAgreedDay> appDoctorAgreedDays) {
        this.appDoctorAgreedDays = appDoctorAgreedDays;
    }
}
