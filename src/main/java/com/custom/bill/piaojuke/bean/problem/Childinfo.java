/*
 * Read-only holder of one content string, exposed through getContent.
 */
package com.custom.bill.piaojuke.bean.problem;

/**
 * 常见问题的内容
 */
public class Childinfo {
	private String content;

	public String getContent() {
		return content;
	}
}
