/*
 * Serializable payment method entry with no fields and a fixed serialVersionUID.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;

/**
 * 支付方式
 * <p>
 * Element of AppOrder.appPaymentMethods; no member is read.
 */
public class AppPaymentMethod implements Serializable {
    private static final long serialVersionUID = 919655947664834616L;

    public AppPaymentMethod() {
    }
}
