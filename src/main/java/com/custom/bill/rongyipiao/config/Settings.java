/*
 * Holds four app-wide boolean switches in one shared Settings object backed by the "Settings"
 * preferences file. getInstance builds the object on its first call and passes it to
 * SPInitializtionTool.init, then stores the caller's context on every call. Getters read only the
 * in-memory fields, while each setter updates its field and writes the same key through
 * PreferencesUtils, so a setter needs getInstance to have run first.
 */
package com.custom.bill.rongyipiao.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPEntry;
import com.custom.bill.jinshusdk.sp.SPFile;
import com.custom.bill.jinshusdk.sp.SPInitializtionTool;
import com.custom.bill.jinshusdk.utils.PreferencesUtils;

@SPFile(fileName = "Settings")
public class Settings {

    @SPEntry protected boolean receivePush;
    @SPEntry protected boolean loadImageOnlyWifi;
    @SPEntry protected boolean nightMode;
    @SPEntry protected boolean muteMode;

    protected static Settings instance;
    private Context context;

    protected Settings() {

    }

    public static Settings getInstance(Context context){
        if(instance == null){
            instance = new Settings();
            // Runs only when the instance is first built, so later calls never repeat this step.
            SPInitializtionTool.init(context, instance);
        }
        // Replaced on every call, so setters write with the most recently passed context.
        instance.context = context;
        return instance;
    }

    public boolean isReceivePush() {
        return receivePush;
    }

    public void setReceivePush(boolean receivePush) {
        this.receivePush = receivePush;
        // The file name matches @SPFile and the key matches the field name, pairing the stored
        // entry with its field.
        PreferencesUtils.putBoolean(context, "Settings", "receivePush", receivePush);
    }

    public boolean isLoadImageOnlyWifi() {
        return loadImageOnlyWifi;
    }

    public void setLoadImageOnlyWifi(boolean loadImageOnlyWifi) {
        this.loadImageOnlyWifi = loadImageOnlyWifi;
        PreferencesUtils.putBoolean(context, "Settings", "loadImageOnlyWifi", loadImageOnlyWifi);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        PreferencesUtils.putBoolean(context, "Settings", "nightMode", nightMode);
    }

    public boolean isMuteMode() {
        return muteMode;
    }

    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
        PreferencesUtils.putBoolean(context, "Settings", "muteMode", muteMode);
    }
}
