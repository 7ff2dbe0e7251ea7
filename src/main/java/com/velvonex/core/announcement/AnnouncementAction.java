package com.velvonex.core.announcement;

import android.content.Context;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;

import org.json.JSONObject;

/**
 * The game notice asked for before each login (Url.BY_NOTICE: title, content). A notice is shown
 * in a one-button tips dialog and the listener is told when it is closed; without a notice, or
 * when the request fails, the listener is told at once, since login goes on from it.
 */
public class AnnouncementAction {

    private static AnnouncementAction sInstance;

    private AnnouncementAction() {
    }

    public static synchronized AnnouncementAction getInstance() {
        if (sInstance == null) {
            sInstance = new AnnouncementAction();
        }
        return sInstance;
    }

    public void getAnnouncement(final Context context, final AnnouncementListener listener) {
        HttpHelperUtils.getNotice(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                JSONObject notice = result.getStatusCode() == 1 ? result.getData() : null;
                if (notice == null || notice.optString("content").isEmpty()) {
                    Log.d("no announcement: " + result.getMessage());
                    listener.onAnnouncementClosed();
                    return;
                }
                DialogUtils.getInstance().showSingleTipsDialog(context, notice.optString("title"),
                        notice.optString("content"), "", new CommonDialog.OnClickListener() {
                            @Override
                            public void onNegativeClick() {
                                listener.onAnnouncementClosed();
                            }

                            @Override
                            public void onPositiveClick() {
                                listener.onAnnouncementClosed();
                            }
                        });
            }
        });
    }
}
