/*
 * Name and value pair of Strings for extra parameters, with plain getters, setters and a fixed
 * serialVersionUID.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 备用字段
 */
public class SpareParam implements Serializable {
    private static final long serialVersionUID = -3582963055023465716L;

    private String name;// 名称
    private String value;// 值

    public SpareParam() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
