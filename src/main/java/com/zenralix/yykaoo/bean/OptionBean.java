/*
 * A selectable option as an id and a display name, both plain Strings.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 选项
 * <p>
 * id is a String: its reader compares it with equals against a String.
 */
public class OptionBean implements Serializable {
    private static final long serialVersionUID = 2999123686710634085L;

    /**
     * Compare it with equals, not ==, because two equal id strings can be different objects.
     */
    private String id;// 选项id
    private String name;// 名称

    public OptionBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
