/*
 * Keeps four user preference switches in a single process-wide object, backed by the shared
 * preferences file named "Settings". getInstance builds the object once and passes it to
 * SPInitializtionTool.init. Each setter updates the in-memory field, then writes the same value
 * under a key equal to the field name. The getters return only the cached field and never read
 * storage.
 */
package com.custom.bill.piaojuke.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPEntry;
import com.custom.bill.jinshusdk.sp.SPFile;
import com.custom.bill.jinshusdk.sp.SPInitializtionTool;
import com.custom.bill.jinshusdk.utils.PreferencesUtils;

@SPFile(fileName = "Settings")
public class Settings
{

    protected static Settings instance;

    private Context context;
    /**
     * 推送开关
     */
    @SPEntry
    protected boolean receivePush;
    /**
     * 仅wifi环境下加载图片
     */
    @SPEntry
    protected boolean loadImageOnlyWifi;
    /**
     * 夜间模式是否开启.
     */
    @SPEntry
    protected boolean nightMode;

    /**
     * 是否开启静音模式
     */
    @SPEntry
    protected boolean muteMode;

    protected Settings()
    {
    }

    public static Settings getInstance(Context context)
    {
        // Creation and initialisation happen only on the first call; later calls reuse the same
        // object.
        if (instance == null)
        {
            instance = new Settings();
            SPInitializtionTool.init(context, instance);
        }
        // The context is replaced on every call, so later setter writes use whichever context was
        // passed most recently.
        instance.context = context;
        return instance;
    }

    public boolean isReceivePush()
    {
        return receivePush;
    }

    public void setReceivePush(boolean receivePush)
    {
        this.receivePush = receivePush;
        // The file name and key repeat the @SPFile name and this field's name; other setters
        // follow the same pattern.
        PreferencesUtils.putBoolean(context, "Settings", "receivePush", receivePush);
    }

    public boolean isLoadImageOnlyWifi()
    {
        return loadImageOnlyWifi;
    }

    public void setLoadImageOnlyWifi(boolean loadImageOnlyWifi)
    {
        this.loadImageOnlyWifi = loadImageOnlyWifi;
        PreferencesUtils.putBoolean(context, "Settings", "loadImageOnlyWifi", loadImageOnlyWifi);
    }

    public boolean isNightMode()
    {
        return nightMode;
    }

    public void setNightMode(boolean nightMode)
    {
        this.nightMode = nightMode;
        PreferencesUtils.putBoolean(context, "Settings", "nightMode", nightMode);
    }

    public boolean isMuteMode()
    {
        return muteMode;
    }

    public void setMuteMode(boolean muteMode)
    {
        this.muteMode = muteMode;
        PreferencesUtils.putBoolean(context, "Settings", "muteMode", muteMode);
    }
}
