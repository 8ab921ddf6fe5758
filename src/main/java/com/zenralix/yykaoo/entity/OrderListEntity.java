/*
 * Wraps a list of AppOrder on a BaseEntity; the list is null until setAppOrders runs and is stored
 * by reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppOrder;

import java.util.List;

public class OrderListEntity extends BaseEntity {

    private List<AppOrder> appOrders;

    public List<AppOrder> getAppOrders() {
        return appOrders;
    }

    public void setAppOrders(List<AppOrder> appOrders) {
        this.appOrders = appOrders;
    }
}
