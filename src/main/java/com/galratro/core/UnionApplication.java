package com.galratro.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.manager.ThirdLoginManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The union SDK's application code: registers the WeChat API with the app id from the manifest's
 * meta-data ZK_WX_APPID, reads the SDK settings and initialises one-tap login. The channel
 * framework's application extends it, so it runs inside the app's own Application.
 */
public class UnionApplication extends Application {

    private static IWXAPI sApi;

    @Override
    public void onCreate() {
        super.onCreate();
        UnionSDK.getInstance().setContext(this);
        SdkInfo.getInstance().init(this);
        ThirdLoginManager.getInstance().init(this);
        String appId = null;
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("ZK_WX_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        sApi = WXAPIFactory.createWXAPI(this, appId, true);
        sApi.registerApp(appId);
    }

    public static IWXAPI getAPI() {
        return sApi;
    }
}
