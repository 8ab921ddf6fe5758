/*
 * Wraps one AppDoctorScreening result, with its filter lists and doctor list, in a BaseEntity
 * subclass; it is null until set.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppDoctorScreening;

/**
 * 医生分类Entity
 */
public class DoctorClassEntity extends BaseEntity {

    private AppDoctorScreening appDoctorScreening;

    public AppDoctorScreening getAppDoctorScreening() {
        return appDoctorScreening;
    }

    public void setAppDoctorScreening(AppDoctorScreening appDoctorScreening) {
        this.appDoctorScreening = appDoctorScreening;
    }
}
