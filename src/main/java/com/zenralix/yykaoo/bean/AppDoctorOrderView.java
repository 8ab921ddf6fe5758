/*
 * Empty Serializable holder with a no-argument constructor and a fixed serialVersionUID.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 预约详情
 * <p>
 * Held only by SubscribeDetailEntity, which nothing reads; no member is read.
 */
public class AppDoctorOrderView implements Serializable {
    private static final long serialVersionUID = -4550336923211468106L;

    public AppDoctorOrderView() {
    }
}
