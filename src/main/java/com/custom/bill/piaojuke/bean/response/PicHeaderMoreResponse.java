/*
 * Declares a response type that has no fields or methods of its own.
 */
package com.custom.bill.piaojuke.bean.response;

public class PicHeaderMoreResponse {

}
