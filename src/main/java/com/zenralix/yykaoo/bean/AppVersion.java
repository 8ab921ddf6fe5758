/*
 * Carries an app update check result as a serializable bean: whether to install an update, where
 * to download it and the update notes. It has the same three fields as VersionBean but is a
 * separate class, so an instance of one cannot be cast to the other.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {
    private static final long serialVersionUID = 512441327370858019L;

    /**
     * 是否更新
     *
     *
     */
    private Boolean updateInstall;

    /**
     * 下载地址
     *
     *
     */
    private String downloadUrl;


    /**
     * 更新说明
     *
     *
     */
    private String updateLog;


    public AppVersion() {
    }

    /**
     * 更新说明
     *
     */
    public String getUpdateLog() {
        return this.updateLog;
    }

    /**
     * 更新说明
     *
     */
    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * 是否更新
     *
     */
    public Boolean getUpdateInstall() {
        // Boxed Boolean, so it returns null when never set.
        return this.updateInstall;
    }

    /**
     * 是否更新
     *
     */
    public void setUpdateInstall(Boolean updateInstall) {
        this.updateInstall = updateInstall;
    }

    /**
     * 下载地址
     *
     */
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * 下载地址
     *
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
