/*
 * Keeps one shared MessageInfo subclass instance in a public static field.
 */
package com.custom.bill.piaojuke.bean.Message;

import android.content.Context;

public class NewsInfo extends MessageInfo {
	private String title;
	private String info;
	private String date;
	private Context context;
	public static NewsInfo newsInfo;

	public NewsInfo(Context context) {
		super(context);
	}

	/**
	 * The first call's context builds the instance; later calls return that cached object and
	 * ignore their argument.
	 */
	public static NewsInfo getInstance(Context context) {
		if (newsInfo == null) {
			newsInfo = new NewsInfo(context);	
		}
		return newsInfo;
	}
}
