/*
 * Holds the same update-check data as AppVersion, the install flag, download address and update
 * notes, in a separate serializable class with its own serialVersionUID.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class VersionBean implements Serializable{
    private static final long serialVersionUID = -1826716542867059922L;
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

    /**
     * The no-argument constructor leaves all three fields null, including the boxed updateInstall
     * flag, which throws NullPointerException if unboxed before setUpdateInstall runs.
     */
    public VersionBean() {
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
