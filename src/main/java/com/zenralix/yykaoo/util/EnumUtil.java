/*
 * Turns status strings into int codes or Chinese display labels by comparing them,
 * case-sensitively, against enum constant names. Every int getter returns -1 when
 * StringUtil.isEmpty accepts the input, a fixed code from 1 up for a recognized name, and 0 for
 * anything else; the enums only supply the names. getRelationStatus and getGender return labels
 * instead, each with its own fallback.
 */
package com.zenralix.yykaoo.util;

/**
 * 
 * 类名称：EnumUtil 类描述：将枚举类型转换成int
 * 
 */
public class EnumUtil {
	
	/**
	 * These names match Constant.relation_values, so the labels getRelationStatus returns line up
	 * with Constant.relations.
	 */
	public static enum RelationStatus {
		friend, relatives, yourself;
	}

	public static enum VideoStatus {
		untested, testedcomplete, testedfailure, videoalready, unvideo, videofailure;
	}

	public static enum PaymentStatus {
		unpaid, partialPayment, paid, partialRefunds, refunded;
	}

	public static enum OrderStatus {
		unconfirmed, confirmed, completed, uncompleted, cancelled, invalid;
	}
	
	public static enum MedicalRecordStatus {
		uncompleted, completed;
	}
	
	public static enum OrderItemStatus {
		unconfirmed, confirmed, cancelled;
	}
	
	public static enum OrderItemType {
		outpatient, emergency;
	}
	
	/**
	 * getAppCmd maps these names to 1, 2 and 3 in declaration order.
	 */
	public static enum AppCmd {
		logout, toOrderList,toVideo;
	}

	/**
	 * Trace: "paid" gives 3, "PAID" gives 0 because equals is case-sensitive, and "" gives -1;
	 * here the codes follow declaration order.
	 */
	public static int getPaymentStatus(String paymentStatus) {
		int result = -1;
		if (StringUtil.isEmpty(paymentStatus))
			result = -1;
		else if (PaymentStatus.unpaid.toString().equals(paymentStatus)) {
			result = 1;
		} else if (PaymentStatus.partialPayment.toString()
				.equals(paymentStatus)) {
			result = 2;
		} else if (PaymentStatus.paid.toString().equals(paymentStatus)) {
			result = 3;
		} else if (PaymentStatus.partialRefunds.toString()
				.equals(paymentStatus)) {
			result = 4;
		} else if (PaymentStatus.refunded.toString().equals(paymentStatus)) {
			result = 5;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Codes do not follow declaration order: completed is 3, cancelled 4 and uncompleted 5,
	 * although uncompleted is declared before cancelled, so ordinal() + 1 cannot stand in for this
	 * chain.
	 */
	public static int getOrderStatus(String orderStatus) {
		int result = -1;
		if (StringUtil.isEmpty(orderStatus))
			result = -1;
		else if (OrderStatus.unconfirmed.toString().equals(orderStatus)) {
			result = 1;
		} else if (OrderStatus.confirmed.toString().equals(orderStatus)) {
			result = 2;
		} else if (OrderStatus.completed.toString().equals(orderStatus)) {
			result = 3;
		} else if (OrderStatus.cancelled.toString().equals(orderStatus)) {
			result = 4;
		} else if (OrderStatus.uncompleted.toString().equals(orderStatus)) {
			result = 5;
		} else if (OrderStatus.invalid.toString().equals(orderStatus)) {
			result = 6;
		}else {
			result = 0;
		}
		return result;
	}

	public static int getMedicalRecordStatus(String medicalRecordStatus) {
		int result = -1;
		if (StringUtil.isEmpty(medicalRecordStatus))
			result = -1;
		else if (MedicalRecordStatus.uncompleted.toString().equals(medicalRecordStatus)) {
			result = 1;
		} else if (MedicalRecordStatus.completed.toString().equals(medicalRecordStatus)) {
			result = 2;
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Codes 1 to 6 follow declaration order, e.g. videoalready gives 4.
	 */
	public static int getVideoStatus(String videoStatus) {
		int result = -1;
		if (StringUtil.isEmpty(videoStatus))
			result = -1;
		else if (VideoStatus.untested.toString().equals(videoStatus)) {
			result = 1;
		} else if (VideoStatus.testedcomplete.toString().equals(videoStatus)) {
			result = 2;
		} else if (VideoStatus.testedfailure.toString().equals(videoStatus)) {
			result = 3;
		} else if (VideoStatus.videoalready.toString().equals(videoStatus)) {
			result = 4;
		}else if (VideoStatus.unvideo.toString().equals(videoStatus)) {
			result = 5;
		}else if (VideoStatus.videofailure.toString().equals(videoStatus)) {
			result = 6;
		}else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Three names map to 1 to 3 in declaration order; cancelled gives 3 here but 4 in
	 * getOrderStatus.
	 */
	public static int getOrderItemStatus(String orderItemStatus) {
		int result = -1;
		if (StringUtil.isEmpty(orderItemStatus))
			result = -1;
		else if (OrderItemStatus.unconfirmed.toString().equals(orderItemStatus)) {
			result = 1;
		} else if (OrderItemStatus.confirmed.toString().equals(orderItemStatus)) {
			result = 2;
		} else if (OrderItemStatus.cancelled.toString().equals(orderItemStatus)) {
			result = 3;
		}else {
			result = 0;
		}
		return result;
	}
	
	public static int getOrderItemType(String orderItemType) {
		int result = -1;
		if (StringUtil.isEmpty(orderItemType))
			result = -1;
		else if (OrderItemType.outpatient.toString().equals(orderItemType)) {
			result = 1;
		} else if (OrderItemType.emergency.toString().equals(orderItemType)) {
			result = 2;
		}else {
			result = 0;
		}
		return result;
	}

	/**
	 * Unlike the int getters, an unknown name falls through to the same empty string as empty
	 * input, so a caller cannot tell the two apart.
	 */
	public static String getRelationStatus(String relationStatus) {
		String result = "";
		if (StringUtil.isEmpty(relationStatus))
			result = "";
		else if (RelationStatus.friend.toString().equals(relationStatus)) {
			result = "朋友";
		} else if (RelationStatus.relatives.toString().equals(relationStatus)) {
			result = "亲人";
		}else if (RelationStatus.yourself.toString().equals(relationStatus)) {
			result = "本人";
		}
		return result;
	}
	
	/**
	 * Only the exact string female yields the female label; null, empty, male, Female or any other
	 * value yields the male label.
	 */
	public static String getGender(String gender) {
		String result = "男";
		if (StringUtil.isEmpty(gender))
			result = "男";
		else if ("female".equals(gender)) {
			result = "女";
		} 
		return result;
	}
	
	public static int getAppCmd(String appCmd) {
		int result = -1;
		if (StringUtil.isEmpty(appCmd))
			result = -1;
		else if (AppCmd.logout.toString().equals(appCmd)) {
			result = 1;
		} else if (AppCmd.toOrderList.toString().equals(appCmd)) {
			result = 2;
		}else if (AppCmd.toVideo.toString().equals(appCmd)) {
			result = 3;
		}else {
			result = 0;
		}
		return result;
	}

}
