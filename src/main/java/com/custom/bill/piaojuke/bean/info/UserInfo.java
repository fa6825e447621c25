/*
 * Gives out one shared user object tied to the "UserInfo-Info" file: the first getInstance call
 * builds it, runs SPInitializtionTool.init on it, then caches it; every call stores the caller's
 * context on it.
 */
package com.custom.bill.piaojuke.bean.info;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPFile;
import com.custom.bill.jinshusdk.sp.SPInitializtionTool;

/**
 * 登录用户（sessionID、memberID），存于config.UserInfo的SharedPreferences文件
 */
@SPFile(fileName = "UserInfo-Info")
public class UserInfo extends com.custom.bill.piaojuke.config.UserInfo
{
    public static UserInfo getInstance(Context context)
    {
        if (instance == null)
        {
            UserInfo userInfo = new UserInfo();
            SPInitializtionTool.init(context, userInfo);
            instance = userInfo;
        }
        UserInfo userInfo = (UserInfo) instance;
        userInfo.context = context;
        return userInfo;
    }
}
