/*
 * Kept at runtime and allowed only on fields, so that ViewInjector can read it by reflection.
 */
package com.Nornetec.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记由 ViewInjector 注入的控件字段，value 为控件 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Find {
    int value();
}
