/*
 * Case row type that adds nothing to AppMedicalRecord except its own serialVersionUID, so every
 * getter and setter is inherited.
 */
package com.zenralix.yykaoo.bean;

/**
 * 病例（列表项）
 * <p>
 * A history row carries a subset of the keys of a whole record, and MyCaseActivity puts a row under
 * the same "CASE" extra that the other screens read as an AppMedicalRecord, so a row is one.
 */
public class AppMedicalRecordList extends AppMedicalRecord {
    private static final long serialVersionUID = -4295500321478930739L;
}
