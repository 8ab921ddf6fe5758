/*
 * Department record with an id, a name and an optional icon address, held for serialization and
 * plain get and set access.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 科室
 */
public class AppDepartment implements Serializable {
    private static final long serialVersionUID = 2132119618617863593L;

    /**
     * Boxed Long, so an unset id stays null rather than reading as 0.
     */
    private Long departmentId;// 科室id
    private String name;// 名称
    /**
     * Check for null or empty before loading an image from it.
     */
    private String logo;// 图标地址，可为空

    public AppDepartment() {
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
