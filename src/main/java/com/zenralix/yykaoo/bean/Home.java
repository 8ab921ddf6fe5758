/*
 * Aggregates a list of AppAd entries, a list of AppDepartment entries, an AppMember and a login
 * flag into one serializable object.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Home implements Serializable {
    private static final long serialVersionUID = -1845931032032709002L;

    /**
     * Both lists start empty so a fresh instance returns empty lists, and the getters hand back
     * the stored lists themselves, so edits through them change this object.
     */
    private List<AppAd> appAds = new ArrayList<>();


    private List<AppDepartment> appDepartments = new ArrayList<>();

    private AppMember appMember;

    /**
     * Boxed Boolean, null until set; nothing here ties it to whether appMember is present.
     */
    private Boolean isLogin;

    public Home() {
    }

    public List<AppAd> getAppAds() {
        return this.appAds;
    }

    public void setAppAds(List<AppAd> appAds) {
        this.appAds = appAds;
    }


    public List<AppDepartment> getAppDepartments() {
        return this.appDepartments;
    }


    public void setAppDepartments(List<AppDepartment> appDepartments) {
        this.appDepartments = appDepartments;
    }

    public Boolean getIsLogin() {
        return this.isLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }

    public AppMember getAppMember() {
        return this.appMember;
    }

    public void setAppMember(AppMember appMember) {
        this.appMember = appMember;
    }

}
