/*
 * Wraps one AppDoctorOrderView in a BaseEntity subclass through a plain getter and setter; it is
 * null until set.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppDoctorOrderView;

/**
 * 预约详情Entity
 */
public class SubscribeDetailEntity extends BaseEntity {

	private AppDoctorOrderView appDoctorOrderView;

    public AppDoctorOrderView getAppDoctorOrderView() {
        return appDoctorOrderView;
    }

    public void setAppDoctorOrderView(AppDoctorOrderView appDoctorOrderView) {
        this.appDoctorOrderView = appDoctorOrderView;
    }
}
