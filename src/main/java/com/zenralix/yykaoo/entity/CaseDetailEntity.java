/*
 * Holds one AppMedicalRecord on top of BaseEntity; the field is null until setAppMedicalRecord
 * runs, and the setter stores the reference it is given.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppMedicalRecord;

/**
 * 病例详情
 */
public class CaseDetailEntity extends BaseEntity {

    private AppMedicalRecord appMedicalRecord;

    public AppMedicalRecord getAppMedicalRecord() {
        return appMedicalRecord;
    }

    public void setAppMedicalRecord(AppMedicalRecord appMedicalRecord) {
        this.appMedicalRecord = appMedicalRecord;
    }
}
