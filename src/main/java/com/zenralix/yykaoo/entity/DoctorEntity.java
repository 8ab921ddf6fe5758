/*
 * Wraps a list of AppDoctorList on a BaseEntity; the field is null until setAppDoctorLists runs,
 * and the list reference is stored as given.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppDoctorList;

import java.util.List;

public class DoctorEntity extends BaseEntity {

    private List<AppDoctorList> appDoctorLists;

    public List<AppDoctorList> getAppDoctorLists() {
        return appDoctorLists;
    }

    public void setAppDoctorLists(List<AppDoctorList> appDoctorLists) {
        this.appDoctorLists = appDoctorLists;
    }
}
