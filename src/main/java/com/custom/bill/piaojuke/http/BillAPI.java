package com.custom.bill.piaojuke.http;

/**
 * 接口地址
 */
public class BillAPI {
	/** 积分明细 */
	public static final String GET_POINT_DETAIL = "http://203.0.113.10/kpbase/api/getPointDetail.json?";
	/** 删除一条融资申请 */
	public static final String MEMBER_DELETE_APPLY = "http://203.0.113.10/kpbase/api/memberDeleteApply.json?";
}
