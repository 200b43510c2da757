/*
 * Source-only class marker whose int value is the id that each manager is registered under in the
 * generated class.
 */
package com.melnoto.annotationslib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 功能描述 :  给所有继承XGManger的类添加此标签至类名上,括号内数字填此对象的索引号
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface XgManger {
    int value();
}
