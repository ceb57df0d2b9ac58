/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: marks a method that
 * ViewUtils.inject binds to touches on the views with these ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
	int[] value();
}
