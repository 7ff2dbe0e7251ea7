/*
 * Decides from the saved init parameters whether the player must update before init goes on.
 * checkUpdate reads ConfigInfo.InitParamInfo through SharedPreferencesHelper and logs the switch
 * value. It then either calls updateFinish() at once, or shows a one-button dialog whose positive
 * click logs the tap, opens the update URL and only then calls updateFinish(). The class is a
 * lazily created singleton with no state of its own, so each call works only from its arguments
 * and the saved config.
 */
package com.velvonex.core.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;

/**
 * The update check of init. Without a forced update in the config it answers updateFinish() at
 * once; otherwise it shows the update dialog, and init waits until the player closes it through
 * its button, which also opens the download page.
 */
public class UpdateAction {

    private static UpdateAction sInstance;

    private UpdateAction() {
    }

    /**
     * The method is synchronized, so two threads calling it first at the same time still share one
     * instance.
     */
    public static synchronized UpdateAction getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAction();
        }
        return sInstance;
    }

    public void checkUpdate(final Context context, final UpdateListener updateListener) {
        final ConfigInfo.InitParamInfo info = SharedPreferencesHelper.getObject(context, ConfigInfo.InitParamInfo.class);
        // A missing saved config counts as 0, so the dialog is not shown. Only the exact value 1
        // forces the update; any other value, such as 2 or -1, goes straight to updateFinish.
        int forceUpdate = info == null ? 0 : info.getForceUpdate();
        // The switch value is logged before the branch, so each check records one switch event
        // whichever way it goes.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.uploadForceUpdateSwitch(forceUpdate));
        if (forceUpdate != 1) {
            updateListener.updateFinish();
            return;
        }
        // info is non-null here, because a null info gave forceUpdate 0 above and returned.
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.showForceUpdate(info.getUpdateUrl(), info.getPackageSize()));
        DialogUtils.getInstance().showSingleTipsDialog(context, text(context, "jh_update_title"),
                text(context, "jh_update_content") + info.getPackageSize(), text(context, "jh_update_now"),
                new CommonDialog.OnClickListener() {
                    // The negative handler does nothing, so in this class the dialog path reaches
                    // updateFinish only through onPositiveClick.
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.onClickForceUpdate());
                        try {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity, for example an application context.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUpdateUrl()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) {
                            // When no app can open the URL, the error is only logged and the code
                            // carries on to updateFinish below.
                            Log.e("no app opens " + info.getUpdateUrl());
                        }
                        // Runs whether or not the page opened, so init continues after the tap in
                        // both cases.
                        updateListener.updateFinish();
                    }
                });
    }

    /**
     * Looks the string up by resource name at run time. For an unknown name getIdentifier returns
     * 0, and getString(0) then throws Resources.NotFoundException.
     */
    private static String text(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
