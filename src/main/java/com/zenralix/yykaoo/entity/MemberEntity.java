/*
 * Holds one AppMember on top of BaseEntity; the field is null until setAppMember runs and is
 * stored by reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppMember;

/**
 * 我的个人信息
 */

public class MemberEntity extends BaseEntity {

    private AppMember appMember;

    public AppMember getAppMember() {
        return appMember;
    }

    public void setAppMember(AppMember appMember) {
        this.appMember = appMember;
    }
}
