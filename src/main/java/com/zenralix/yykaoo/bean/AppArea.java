/*
 * Serializable filter entry with no fields; the fixed serialVersionUID keeps its serialized form
 * stable.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 区域（筛选用）
 * <p>
 * Element of AppDoctorScreening.appAreas; no member is read.
 */
public class AppArea implements Serializable {
    private static final long serialVersionUID = 3916039171927987664L;

    public AppArea() {
    }
}
