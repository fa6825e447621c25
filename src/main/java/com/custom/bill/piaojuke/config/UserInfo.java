package com.custom.bill.piaojuke.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPFile;

@SPFile(fileName = "UserInfo-Info")
public class UserInfo
{
    protected static UserInfo instance;

    private Context context;

}
