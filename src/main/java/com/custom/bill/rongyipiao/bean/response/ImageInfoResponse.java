/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.custom.bill.rongyipiao.bean.response;

public class ImageInfoResponse {

}
