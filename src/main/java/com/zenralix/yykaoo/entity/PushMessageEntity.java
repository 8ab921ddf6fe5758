/*
 * Carries a push message's command, order number and member; unlike the other entities it does not
 * extend BaseEntity, and getResult builds a separate instance from a string through JsonUtils
 * instead of filling this one.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppMember;
import com.zenralix.yykaoo.util.JsonUtils;

/**
 * 推送信息
 */

public class PushMessageEntity {

    private String appCmd;
    private String orderSn;
    private AppMember appMember;

    public String getAppCmd() {
        return appCmd;
    }

    public void setAppCmd(String appCmd) {
        this.appCmd = appCmd;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public AppMember getAppMember() {
        return appMember;
    }

    public void setAppMember(AppMember appMember) {
        this.appMember = appMember;
    }

    /**
     * The receiver's own fields are never read; only its runtime class is passed on, so calling
     * getResult on a subclass asks JsonUtils for that subclass.
     */
    public PushMessageEntity getResult(String result) {
        return JsonUtils.toObject(result, this.getClass());
    }
}
