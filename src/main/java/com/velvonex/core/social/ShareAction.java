package com.velvonex.core.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Sharing through Android's own share sheet, configured by the server (Url.BY_SHARE_INFO: is_open,
 * title, content, link). The game's image is lent through ShareImageProvider and sent with the
 * text; the listener hears the result when the sheet returns to the game.
 */
public class ShareAction {

    private static final int REQUEST_SHARE = 0x5A4E;

    private static ShareAction sInstance;
    private JSONObject mShareInfo;
    private ShareListener mShareListener;
    private int mShareChannel;

    private ShareAction() {
    }

    public static synchronized ShareAction getInstance() {
        if (sInstance == null) {
            sInstance = new ShareAction();
        }
        return sInstance;
    }

    /** Asks the server whether sharing is on and keeps its texts; the listener may be null. */
    public void getShareConfigInfo(Context context, final ShareSwitchListener listener) {
        HttpHelperUtils.getShareInfo(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                boolean open = result.getStatusCode() == 1 && result.getData() != null
                        && result.getData().optInt("is_open") == 1;
                if (open) {
                    mShareInfo = result.getData();
                }
                if (listener != null) {
                    listener.onShareSwitch(open);
                }
            }
        });
    }

    /** Called when the game reports action type 1: loads the share texts ahead of a share. */
    public void init(Context context) {
        if (mShareInfo == null) {
            getShareConfigInfo(context, null);
        }
    }

    /** The share sheet needs no role; kept for the game's call. */
    public void uploadRoleInfo(Role role) {
    }

    public void share(Activity activity, int shareChannel, byte[] image, ShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (image != null && image.length > 0) {
            Uri uri;
            try {
                uri = ShareImageProvider.save(activity, image);
            } catch (IOException e) {
                listener.onShareFail(shareChannel, "image not saved: " + e.getMessage());
                return;
            }
            send.setType(activity.getContentResolver().getType(uri));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        String title = null;
        if (mShareInfo != null) {
            title = mShareInfo.optString("title");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, (mShareInfo.optString("content") + " " + mShareInfo.optString("link")).trim());
        }
        mShareListener = listener;
        mShareChannel = shareChannel;
        try {
            activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            mShareListener = null;
            listener.onShareFail(shareChannel, String.valueOf(e.getMessage()));
        }
    }

    /** The share sheet's return reaches the listener; Android tells nothing more about it. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && mShareListener != null) {
            ShareListener listener = mShareListener;
            mShareListener = null;
            listener.onShareSuccess(mShareChannel);
        }
    }

    /** The share sheet needs no foreground tracking. */
    public void onRestart() {
    }

    /** The share sheet needs no foreground tracking. */
    public void onStop() {
    }

    /** A share still open when the game ends is dropped. */
    public void onDestroy() {
        mShareListener = null;
    }

    /** The share sheet needs no permission. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
