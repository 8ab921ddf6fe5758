/*
 * Wraps a list of AppMedicalRecordList items on a BaseEntity; the list is null until
 * setAppMedicalRecordLists runs, and the setter keeps the caller's list reference, so changes to
 * it show through the getter.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppMedicalRecordList;

import java.util.List;

/**
 * 问诊人列表
 */

public class MedicalRecordEntity extends BaseEntity {

    private List<AppMedicalRecordList> appMedicalRecordLists;

    public List<AppMedicalRecordList> getAppMedicalRecordLists() {
        return appMedicalRecordLists;
    }

    public void setAppMedicalRecordLists(List<AppMedicalRecordList> appMedicalRecordLists) {
        this.appMedicalRecordLists = appMedicalRecordLists;
    }
}
