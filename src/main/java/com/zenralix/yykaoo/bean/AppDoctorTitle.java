/*
 * Serializable bean pairing a doctor title id with its display name, plus the spare parameters
 * inherited from BaseApp.
 */
package com.zenralix.yykaoo.bean;

/**
 * 医生头衔bean
 */
public class AppDoctorTitle extends BaseApp {
	private static final long serialVersionUID = -8450906431980000084L;

    private Long doctorTitleId;   //医生头衔id
    private String name;          //医生头衔 名称


    public Long getDoctorTitleId() {
        return doctorTitleId;
    }

    public void setDoctorTitleId(Long doctorTitleId) {
        this.doctorTitleId = doctorTitleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
