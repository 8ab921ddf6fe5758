/*
 * Carries one doctor-screening result: area, hospital and department ids, the department and area
 * lists offered as filters, the matching doctor list, and a message with a result flag. These sit
 * alongside the spare parameters inherited from BaseApp, which also makes the class serializable.
 */
package com.zenralix.yykaoo.bean;

import java.util.List;

/**
 * 筛选医生信息
 */
public class AppDoctorScreening extends BaseApp {
	/**
	 * Keep fixed, because changing it makes Java serialization reject objects written with the old
	 * value.
	 */
	private static final long serialVersionUID = -3935641728599706570L;

    /**
     * Boxed Long, so an absent id stays null instead of reading as 0.
     */
    private Long  areaId;      //区域id
    private Long  hospitalId;  //医院id
    private Long departmentId; //科室id
    private List<AppDepartmentSimple> appDepartmentSimples;  //用于科室筛选
    private List<AppArea> appAreas;    //用于区域筛选
    private String msg;// 消息
    /**
     * Integer, so it is null when no result flag was set.
     */
    private Integer states;//请求结果标记
    private List<AppDoctorList> appDoctorLists;//医生列表


    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public List<AppDepartmentSimple> getAppDepartmentSimples() {
        return appDepartmentSimples;
    }

    public void setAppDepartmentSimples(List<AppDepartmentSimple> appDepartmentSimples) {
        this.appDepartmentSimples = appDepartmentSimples;
    }

    public List<AppArea> getAppAreas() {
        return appAreas;
    }

    public void setAppAreas(List<AppArea> appAreas) {
        this.appAreas = appAreas;
    }

    public Integer getStates() {
        return states;
    }

    public void setStates(Integer states) {
        this.states = states;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AppDoctorList> getAppDoctorLists() {
        return appDoctorLists;
    }

    public void setAppDoctorLists(List<AppDoctorList> appDoctorLists) {
        this.appDoctorLists = appDoctorLists;
    }
}
