/*
 * Doctor summary for list rows: identity, video account, display texts, price and completed order
 * count from the server, plus an order number the client fills in itself. Serializable, so one
 * object can travel between screens whole.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 医生信息（列表项）
 * <p>
 * Passed as a Serializable extra ("appDoctorList"). departmentName and orderPrice are
 * read without null checks.
 */
public class AppDoctorList implements Serializable {
    /**
     * Fixed, so a serialized copy stays readable across builds of this class; changing it makes
     * reading older copies throw InvalidClassException.
     */
    private static final long serialVersionUID = 1615659596466767352L;

    private String sn;// 医生编号，作为 doctorSn 回传
    private String username;// 医生视频账号
    private String realName;// 姓名
    private String workPhoto;// 工作照
    private String job;// 职称
    private String hospitalName;// 医院
    private String departmentName;// 科室
    private String specialty;// 擅长
    /**
     * BigDecimal keeps the price exact: 0.1 plus 0.2 is exactly 0.3, where double arithmetic gives
     * 0.30000000000000004.
     */
    private BigDecimal orderPrice;// 预约价格
    /**
     * Boxed, so it stays null when not set; unboxing it to int in that case throws
     * NullPointerException.
     */
    private Integer completedOrderNum;// 已完成订单数
    private String url;// 医生主页
    /**
     * A fresh object has this null until setOrdersn is called, so read it only after the client
     * has stored an order number.
     */
    private String ordersn;// 订单编号，客户端自己设置，服务器不发

    public AppDoctorList() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getWorkPhoto() {
        return workPhoto;
    }

    public void setWorkPhoto(String workPhoto) {
        this.workPhoto = workPhoto;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public BigDecimal getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(BigDecimal orderPrice) {
        this.orderPrice = orderPrice;
    }

    public Integer getCompletedOrderNum() {
        return completedOrderNum;
    }

    public void setCompletedOrderNum(Integer completedOrderNum) {
        this.completedOrderNum = completedOrderNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }
}
