/*
 * Patient case record: identity, age, gender, city, relation to the user, description and case
 * images grouped by position. Setters and getters pass values through unchanged, and the image
 * list is held by reference, so a list given to the setter or taken from the getter is the same
 * one the record keeps.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 病例详情
 * <p>
 * Passed as a Serializable extra ("CASE"), so its image lists are Serializable too. age is a
 * String because it goes straight to setText.
 */
public class AppMedicalRecord implements Serializable {
    private static final long serialVersionUID = 2191575365069103949L;

    /**
     * Boxed, so an absent id stays null instead of 0.
     */
    private Long medicalRecordId;// 病例id
    private String name;// 姓名
    private String age;// 年龄
    /**
     * Holds one of the listed codes, not display text.
     */
    private String gender;// 性别 male|female
    private String city;// 城市
    private String relation;// 关系 friend|relatives|yourself
    private String descript;// 病情描述
    /**
     * Nothing here sorts or checks the positions, so their order and range are whatever the filler
     * supplied.
     */
    private List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions;// 按位置(0..8)分组的图片

    public AppMedicalRecord() {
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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public List<AppMedicalRecordImagePosition> getAppMedicalRecordImagePositions() {
        return appMedicalRecordImagePositions;
    }

    public void setAppMedicalRecordImagePositions(List<AppMedicalRecordImagePosition> appMedicalRecordImagePositions) {
        this.appMedicalRecordImagePositions = appMedicalRecordImagePositions;
    }
}
