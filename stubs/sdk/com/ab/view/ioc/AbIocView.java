/*
 * Stand-in for the AndBase (com.ab) view-injection annotation. Written for this app from its
 * callers; the injection itself is done by BaseActivity.setContentView(int).
 */
package com.ab.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Activity field to be filled with findViewById(id) after setContentView. When click is
 * given, the view's click calls the public method of that name, which takes the View.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocView {
	/** The view's id (R.id.*). */
	int id();

	/** Name of the method (View argument) to call on click; empty for none. */
	String click() default "";
}
