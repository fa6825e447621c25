/*
 * Generic envelope whose body and header share the single type T, so both must be of that same
 * type. Both fields are null until set.
 */
package com.custom.bill.rongyipiao.bean.response;

public class ResponseObject<T> {
    private T body;
    private T header;

    public T getBody() {
        return body;
    }

    public T getHeader() {
        return header;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setHeader(T header) {
        this.header = header;
    }
}
