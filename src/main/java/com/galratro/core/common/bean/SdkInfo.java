package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The union SDK's build settings from the manifest's meta-data: the register type
 * (ZK_REGISTER_TYPE: "account", "phone", or anything else for both) and the media tag
 * (ZK_MEDIA_TP: empty when no media SDK reports). Read when the union application starts.
 */
public class SdkInfo {

    private static final SdkInfo INSTANCE = new SdkInfo();

    private String registerType = "";
    private String mSDKTP = "";

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                registerType = String.valueOf(meta.get("ZK_REGISTER_TYPE") == null ? "" : meta.get("ZK_REGISTER_TYPE"));
                mSDKTP = String.valueOf(meta.get("ZK_MEDIA_TP") == null ? "" : meta.get("ZK_MEDIA_TP"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public String getRegisterType() {
        return registerType;
    }

    public String getmSDKTP() {
        return mSDKTP;
    }
}
