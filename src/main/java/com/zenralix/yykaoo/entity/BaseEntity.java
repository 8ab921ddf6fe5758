/*
 * Base of every reply, carrying the result code and message while subclasses add their own payload
 * fields. getResult turns a JSON string into a fresh instance of whichever subclass it is called
 * on, so one call site can parse many reply types, and isSuccess then checks the code.
 */
package com.zenralix.yykaoo.entity;

import com.zenralix.yykaoo.util.JsonUtils;

/**
 * 基础Entity：每个回复都带 states（请求结果标记）和 msg（消息）
 */
public class BaseEntity {

	/**
	 * 1 means success; every failure is negative (-100 no content, -104 no more pages, -1011 login
	 * expired, -3001 unknown phone). Primitive, so a reply without states reads as 0, a failure.
	 */
	private int states;

	private String msg;// 消息

	public BaseEntity() {
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return states == 1;
	}

	/**
	 * Parses result into a new instance of the runtime class, so callers may cast the answer to
	 * the subclass they passed in. This object's own fields are neither read nor changed. Gives
	 * null when result is not such a JSON object.
	 */
	public BaseEntity getResult(String result) {
		return JsonUtils.toObject(result, this.getClass());
	}
}
