package com.custom.bill.rongyipiao.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPFile;

/**
 * The preferences file name here is "UserInfo-Info", not the class name.
 */
@SPFile(fileName = "UserInfo-Info")
public class UserInfo {

    protected static UserInfo instance;
    private Context context;

}
