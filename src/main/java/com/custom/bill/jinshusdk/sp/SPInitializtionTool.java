/*
 * Loads SharedPreferences values into the fields of an object whose class carries SPFile, using
 * the file name from that annotation. It walks the class and each superclass up to Object. For
 * each SPEntry field it reads the stored value of the field's type, or the annotation default.
 * Values are only read here; nothing is written back.
 */
package com.custom.bill.jinshusdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class SPInitializtionTool {

	private SPInitializtionTool() {

	}

	public static void init(Context ctx, Object obj) {

		Class<?> clz = obj.getClass();

		if (clz.isAnnotationPresent(SPFile.class)) {
			SPFile spfile = clz.getAnnotation(SPFile.class);// 取得自定义注解
			String name = spfile.fileName();
			if (name == null)
				return;

			//获得该类本身（），以及该类所有可遍历的父类（也就是继承目标）
			while (!clz.getSimpleName().equals("Object")) {
				Field[] fields = clz.getDeclaredFields();
				SharedPreferences sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
				for (Field field : fields) {

					SPEntry spEntry = field.getAnnotation(SPEntry.class);
					if (spEntry == null)
						continue;
					String spname;
					if (spEntry.key() == null || spEntry.key().equals("")) {
						spname = field.getName();//获取字段名
					} else {
						spname = spEntry.key();//通过注解获取字段
					}
					
					try {
						field.setAccessible(true);//是否可访问受限制的成员
						// Fields are matched by type name, so only String and primitive boolean,
						// int, float and long fields are filled; boxed types such as Integer are
						// skipped.
						String typeName = field.getType().getName();//获取变量类型
						if (typeName.equals("java.lang.String")) {
							field.set(obj, sp.getString(spname, spEntry.defaultString()));
						} else if (typeName.equals("boolean")) {
							field.set(obj, sp.getBoolean(spname, spEntry.defaultBoolean()));
						} else if (typeName.equals("int")) {
							field.set(obj, sp.getInt(spname, spEntry.defaultInt()));
						} else if (typeName.equals("float")) {
							field.set(obj, sp.getFloat(spname, spEntry.defaultFloat()));
						} else if (typeName.equals("long")) {
							field.set(obj, sp.getLong(spname, spEntry.defaultLong()));
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				// Superclass fields are read from the same file that is named on the object's own
				// class.
				clz = clz.getSuperclass();
			}

		}
	}

}
