package com.custom.bill.jinshusdk.sp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识该文件中的字段是保存/取出 到指定名称的SharedPreferences文件
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SPFile {

	/**
	 * 设置sp文件的名字
	 */
	String fileName() default "SharePreference";
}
