/*
 * Groups the images of one slot of a case's image grid, pairing the slot number with that slot's
 * image list.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 病例图片位置
 */
public class AppMedicalRecordImagePosition implements Serializable {
    private static final long serialVersionUID = 1001016421294103094L;

    /**
     * Boxed Integer; unboxing a missing position throws NullPointerException, so check for null
     * before using it as an index.
     */
    private Integer position;// 位置 0..8
    private List<AppMedicalRecordImage> appMedicalRecordImages;// 该位置的图片

    public AppMedicalRecordImagePosition() {
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public List<AppMedicalRecordImage> getAppMedicalRecordImages() {
        return appMedicalRecordImages;
    }

    public void setAppMedicalRecordImages(List<AppMedicalRecordImage> appMedicalRecordImages) {
        this.appMedicalRecordImages = appMedicalRecordImages;
    }
}
