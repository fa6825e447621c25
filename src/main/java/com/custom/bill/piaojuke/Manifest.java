/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.custom.bill.piaojuke;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.custom.bill.piaojuke.permission.JPUSH_MESSAGE";
    }
}
