/*
 * Declares the member-info type that login results hold; it has no members.
 */
package com.custom.bill.piaojuke.bean.response;

public class MemberInfoResponse {

}
