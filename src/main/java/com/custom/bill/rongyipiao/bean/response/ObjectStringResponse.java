/*
 * Pairs a String body with a generic header. The type parameter is named Object, so inside this
 * class Object means that parameter, not java.lang.Object.
 */
package com.custom.bill.rongyipiao.bean.response;

public class ObjectStringResponse<Object> {
    private String body;
    private Object header;

    public String getBody() {
        return body;
    }

    public Object getHeader() {
        return header;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeader(Object header) {
        this.header = header;
    }
}
