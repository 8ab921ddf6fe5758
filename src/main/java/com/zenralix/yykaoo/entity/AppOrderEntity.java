/*
 * Wraps one AppOrder in a BaseEntity subclass; the order is null until set.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppOrder;

/**
 * 订单Entity
 */
public class AppOrderEntity extends BaseEntity {

	private AppOrder appOrder;

    public AppOrder getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(AppOrder appOrder) {
        this.appOrder = appOrder;
    }
}
