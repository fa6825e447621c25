/*
 * A lazily created singleton that keeps a stack of activities, which callers push themselves.
 * Entries leave the stack when they are finished by class or all at once. Entries that are already
 * finishing are also pruned on the next add.
 */
package com.custom.bill.jinshusdk.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 管理打开的activity，用于按类关闭或全部关闭
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// Drops null or finishing entries before pushing, so the stack does not keep activities
		// that are already closing.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity old = it.next();
			if (old == null || old.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Matches the exact class, not subclasses; every matching instance is removed and
			// finished.
			if (activity.getClass().equals(cls)) {
				it.remove();
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
