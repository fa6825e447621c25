/*
 * One question group holding a title, a count as text, a liked flag and one Childinfo; isZan is
 * the only field with a setter.
 */
package com.custom.bill.piaojuke.bean.problem;

/**
 * 常见问题的一组：标题、点赞数、是否已赞，及其内容
 */
public class Groupinfo {
	private String title;
	private String count;
	private boolean isZan;
	private Childinfo childInfo;

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setIsZan(boolean isZan) {
		this.isZan = isZan;
	}

	public Childinfo getChildInfo() {
		return childInfo;
	}
}
