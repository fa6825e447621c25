/*
 * Stores the constructor's Context in a protected field for subclasses.
 */
package com.custom.bill.piaojuke.bean.Message;

import android.content.Context;

/**
 * 消息的基类
 */
public class MessageInfo {
	protected Context context;

	public MessageInfo(Context context) {
		this.context = context;
	}
}
