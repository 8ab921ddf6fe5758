/*
 * One case image: its id and the address it is loaded from, grouped under an image position.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 病例图片
 */
public class AppMedicalRecordImage implements Serializable {
    private static final long serialVersionUID = 2897019354774810385L;

    /**
     * Boxed, so an image without an id keeps null rather than 0.
     */
    private Long medicalRecordImageId;// 图片id
    private String source;// 图片地址

    public AppMedicalRecordImage() {
    }

    public Long getMedicalRecordImageId() {
        return medicalRecordImageId;
    }

    public void setMedicalRecordImageId(Long medicalRecordImageId) {
        this.medicalRecordImageId = medicalRecordImageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
