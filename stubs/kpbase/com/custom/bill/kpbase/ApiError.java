/* Part of the kpbase stand-in (see KpbaseServer): an error reply, header.code != 0 with header.msg. */
package com.custom.bill.kpbase;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
