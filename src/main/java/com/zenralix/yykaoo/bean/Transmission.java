/*
 * Serializable holder that moves a command string, an order number and an AppMember together;
 * unlike the beans it does not extend BaseApp, so it has no spare parameters.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * Description：Transmission 传输信息
 */
public class Transmission implements Serializable{
	private static final long serialVersionUID = -5789660138721780146L;
	
	private String appCmd; //命令
	private String orderSn; //订单编号
	private AppMember appMember;//会员
	public String getAppCmd() {
		return appCmd;
	}
	public void setAppCmd(String appCmd) {
		this.appCmd = appCmd;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public AppMember getAppMember() {
		return appMember;
	}
	public void setAppMember(AppMember appMember) {
		this.appMember = appMember;
	}
	

}
