/*
 * Marks a field that SPInitializtionTool fills from SharedPreferences. When the key is missing,
 * the default matching the field's type is used, and an empty key means the field name is the key.
 */
package com.custom.bill.jinshusdk.sp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 保存/取出 到SharedPreferences文件的某个属性字段
 */
@Target(ElementType.FIELD)
/*
 * 该注解为 SharedPreferences存取的数据字段注解
 */
@Retention(RetentionPolicy.RUNTIME) // 表示注解的生命周期为运行期
public @interface SPEntry {

	String defaultString() default "";

	int defaultInt() default 0;

	boolean defaultBoolean() default false;

	float defaultFloat() default 0f;

	long defaultLong() default 0;

	String key() default "";

}
