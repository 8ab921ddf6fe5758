/*
 * Holds one advertisement entry: a path, a click flag and a URL, each stored and returned as given
 * with no checks.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class AppAd implements Serializable {
    private static final long serialVersionUID = -1864175900055752767L;

    private String path;

    /**
     * Boxed Boolean, null until setIsOnClick runs; unboxing it in a condition before then throws
     * NullPointerException.
     */
    private Boolean isOnClick;

    /**
     *
     * 网址 广告
     *
     *
     */
    private String url;

    public AppAd() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Boolean getIsOnClick() {
        return isOnClick;
    }

    public void setIsOnClick(Boolean isOnClick) {
        this.isOnClick = isOnClick;
    }

    /**
     *
     * 网址 广告
     *
     */
    public String getUrl() {
        return this.url;
    }

    /**
     *
     * 网址 广告
     *
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
