/*
 * Exposes one custom permission name as a string constant.
 */
package com.custom.bill.rongyipiao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.custom.bill.rongyipiao.permission.JPUSH_MESSAGE";
    }
}
