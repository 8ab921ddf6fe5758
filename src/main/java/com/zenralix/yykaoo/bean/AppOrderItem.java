/*
 * Describes one line of an order as a serializable bean: its status, type, price and an attached
 * AppDoctorList object, each stored and returned as given.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppOrderItem implements Serializable {
    private static final long serialVersionUID = 3329455651132335195L;

    private String orderItemStatus;

    private String orderItemType;

    /**
     * 应付金额
     *
     */
    private BigDecimal price;


    /**
     * Holds a single AppDoctorList reference, null until set; the getter returns that same object,
     * so changes to it are visible through this item.
     */
    private AppDoctorList appDoctorList;

    public AppOrderItem() {
    }




    /**
     * 订单状态
     *
     */
    public String getOrderItemStatus() {
        return this.orderItemStatus;
    }

    /**
     * 订单状态
     *
     */
    public void setOrderItemStatus(String orderItemStatus) {
        this.orderItemStatus = orderItemStatus;
    }

    public String getOrderItemType() {
        return this.orderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        this.orderItemType = orderItemType;
    }

    /**
     * 应付金额
     *
     */
    public BigDecimal getPrice() {
        // Null until set; no rounding or scale is applied to the stored price.
        return price;
    }

    /**
     * 应付金额
     *
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public AppDoctorList getAppDoctorList() {
        return this.appDoctorList;
    }

    public void setAppDoctorList(AppDoctorList appDoctorList) {
        this.appDoctorList = appDoctorList;
    }


}
