/*
 * Wraps a list of AppCoupon on a BaseEntity; the list is null until setAppCoupons runs and is
 * stored by reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppCoupon;

import java.util.List;

public class CouponEntity extends BaseEntity {

    private List<AppCoupon> appCoupons;

    public List<AppCoupon> getAppCoupons() {
        return appCoupons;
    }

    public void setAppCoupons(List<AppCoupon> appCoupons) {
        this.appCoupons = appCoupons;
    }
}
