/*
 * Holds one AppOrderVideo on top of BaseEntity; the field is null until setAppOrderVideo runs and
 * is stored by reference.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.AppOrderVideo;

public class OrderVideoEntity extends BaseEntity{

    private AppOrderVideo appOrderVideo;

    public AppOrderVideo getAppOrderVideo() {
        return appOrderVideo;
    }

    public void setAppOrderVideo(AppOrderVideo appOrderVideo) {
        this.appOrderVideo = appOrderVideo;
    }
}
