/*
 * Wraps a list of AppMedicalRecord on a BaseEntity; the field is null until set, and the setter
 * keeps the caller's list, so later changes to it show through the getter.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppMedicalRecord;

import java.util.List;

public class CaseEntity extends BaseEntity {

    private List<AppMedicalRecord> appMedicalRecords;

    public List<AppMedicalRecord> getAppMedicalRecords() {
        return appMedicalRecords;
    }

    public void setAppMedicalRecords(List<AppMedicalRecord> appMedicalRecords) {
        this.appMedicalRecords = appMedicalRecords;
    }
}
