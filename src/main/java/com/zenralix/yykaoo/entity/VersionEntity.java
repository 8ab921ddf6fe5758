/*
 * Holds one VersionBean, named appVersion, on top of BaseEntity; the field is null until
 * setAppVersion stores a reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.VersionBean;

public class VersionEntity extends BaseEntity{

    private VersionBean appVersion;

    public VersionBean getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(VersionBean appVersion) {
        this.appVersion = appVersion;
    }
}
