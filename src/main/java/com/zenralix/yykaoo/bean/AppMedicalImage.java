/*
 * Serializable bean pairing an image source string with an integer position, each kept exactly as
 * its setter receives it.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

public class AppMedicalImage implements Serializable {
    private static final long serialVersionUID = 6919662848415723708L;


    /**
     * 资源
     *
     */
    private String source;

    /**
     *
     * 位置
     *
     */
    private int imageIndex;

    /**
     * Primitive int, so an unset position reads as 0, the same as a real first position.
     */
    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * 资源
     *
     */
    public String getSource() {
        return source;
    }

    /**
     * 资源
     *
     */
    public void setSource(String source) {
        this.source = source;
    }
}
