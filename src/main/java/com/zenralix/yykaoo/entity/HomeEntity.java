/*
 * Reply whose only payload, besides the inherited states and msg, is one Home object.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.bean.Home;

/**
 * 主页
 */
public class HomeEntity extends BaseEntity {

	private Home home;

	public Home getHome() {
		return home;
	}

	public void setHome(Home home) {
		this.home = home;
	}
}
