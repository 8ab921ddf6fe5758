package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 病例（列表项）
 * <p>
 * Cast to Serializable when put as an extra. age is a String because it goes straight to
 * setText.
 */
public class AppMedicalRecordList implements Serializable {
    private static final long serialVersionUID = -4295500321478930739L;

    private Long medicalRecordId;// 病例id
    private String name;// 姓名
    private String age;// 年龄
    private String gender;// 性别 male|female
    private String city;// 城市
    private String descript;// 病情描述

    public AppMedicalRecordList() {
    }

    public Long getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(Long medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }
}
