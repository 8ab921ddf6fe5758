/*
 * Reply that adds a prepay id string for continuing a payment to the inherited states and msg.
 */
package com.zenralix.yykaoo.entity;

/**
 * 验证是否可以继续支付
 */
public class VerifyOrderPayEntity extends BaseEntity {

	private String prepayId;// 微信预支付id

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}
}
