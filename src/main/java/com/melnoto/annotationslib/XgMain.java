/*
 * Source-only method marker whose value names the generated registry class, placed in the
 * enclosing class's package unless the value is qualified.
 */
package com.melnoto.annotationslib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 功能描述 :  目前只能用在方法上，生成一个类，变量内容为XGManger名字及ID
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface XgMain {
    String value() default "ManagerRegister";
}
