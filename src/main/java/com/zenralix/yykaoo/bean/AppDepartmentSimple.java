/*
 * Serializable filter entry with no fields, a no-argument constructor and a fixed
 * serialVersionUID.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 科室（筛选用）
 * <p>
 * Element of AppDoctorScreening.appDepartmentSimples; no member is read.
 */
public class AppDepartmentSimple implements Serializable {
    private static final long serialVersionUID = 2778097497237765369L;

    public AppDepartmentSimple() {
    }
}
