/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. inject() fills @ViewInject fields with the views
 * found by id and binds @OnClick methods as click listeners, for the handler's class and its
 * superclasses up to the android/java ones. A view that is not there (or of another type) leaves the
 * field null.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(View view) {
		inject(view, view, null);
	}

	public static void inject(Activity activity) {
		inject(activity, null, activity);
	}

	public static void inject(Object handler, View view) {
		inject(handler, view, null);
	}

	public static void inject(Object handler, Activity activity) {
		inject(handler, null, activity);
	}

	private static View find(View view, Activity activity, int id) {
		return view != null ? view.findViewById(id) : activity.findViewById(id);
	}

	private static void inject(final Object handler, View view, Activity activity) {
		for (Class<?> cls = handler.getClass(); cls != null; cls = cls.getSuperclass()) {
			String name = cls.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View found = find(view, activity, inject.value());
				if (found != null && field.getType().isInstance(found)) {
					try {
						field.setAccessible(true);
						field.set(handler, found);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				} else if (found != null) {
					Log.e("ViewUtils", cls.getName() + "." + field.getName() + " is not a " + found.getClass().getName());
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View found = find(view, activity, id);
					if (found == null) {
						continue;
					}
					found.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							} catch (InvocationTargetException e) {
								Throwable cause = e.getCause();
								if (cause instanceof RuntimeException) {
									throw (RuntimeException) cause;
								}
								if (cause instanceof Error) {
									throw (Error) cause;
								}
								throw new IllegalStateException(cause);
							}
						}
					});
				}
			}
		}
	}
}
