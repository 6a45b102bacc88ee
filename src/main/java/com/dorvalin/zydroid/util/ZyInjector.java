/*
 * Runtime retention lets reflection read this annotation on fields while the app runs; an empty
 * click value means no click handler.
 */
package com.dorvalin.zydroid.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入View：BaseActivity在setContentView之后按id查找并赋值，click为点击时调用的方法名（参数为View）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ZyInjector {
	int id();

	String click() default "";
}
