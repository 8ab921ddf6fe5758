/*
 * Holds one AppOrder on top of BaseEntity; the field is null until setAppOrder stores a reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppOrder;

/**
 * 订单详情
 */

public class OrderEntity extends BaseEntity {

    private AppOrder appOrder;

    public AppOrder getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(AppOrder appOrder) {
        this.appOrder = appOrder;
    }
}
