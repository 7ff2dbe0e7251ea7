/*
 * Turns a JSON array of pop layer URLs into queued pop layers. Each URL gets user and device query
 * parameters, and each gets its own PopLayerDialog. Metadata is fetched over HTTP when the URL
 * carries an id; otherwise the layer is built at once. A shared counter waits until every slot has
 * answered. Then the non-null layers are added to PopLayerManager in array order, and showing
 * starts once on the UI thread. A queue-end listener clears the showing flag and lets HttpHelper
 * send its result.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.GetCloneIdUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopLayerAction {
    /**
     * Returned when the URL has no usable id query parameter; such layers skip the metadata
     * request.
     */
    public static final int NO_ID = 0;

    private static PopLayerAction mPopLayerAction;

    private Context mContext;
    /**
     * Counts finished slots, successful or not. It is reset to 0 on each addPopLayer call and
     * compared with mPopLayers.length.
     */
    private int mPopLayerAnsweredCount;
    /**
     * One slot per input URL, indexed as in the array. A slot stays null when its metadata request
     * returns status code 0.
     */
    private PopLayer[] mPopLayers;
    /**
     * Cached once non-empty, so later URLs reuse the first values read.
     */
    private String mAdId;
    private String mAppId;
    /**
     * Set when showing starts and cleared by the queue-end listener. A batch that finishes while
     * layers are on screen therefore does not call showPopLayer again.
     */
    private boolean mHasPopLayerInShow = false;

    private PopLayerCertificationListener mPopLayerCertificationListener;


    private PopLayerAction(Context context) {
        mContext = context;
        setPopLayerQueueListener();
    }

    public static PopLayerAction getInstance(Context context) {
        // A later Activity context replaces the stored one; a non-Activity context is used only
        // when the instance is created. startShowPopLayerDialog casts mContext to Activity, so an
        // Activity must be stored by then.
        if (mPopLayerAction == null) {
            mPopLayerAction = new PopLayerAction(context);
        }
        if (context instanceof Activity) {
            mPopLayerAction.mContext = context;
        }
        return mPopLayerAction;
    }

    private void setPopLayerQueueListener() {
        // Registered once, from the constructor, on the manager for the first context.
        PopLayerManager.getInstance(mContext).setPopLayerQueueListener(new PopLayerQueueListener() {
            @Override
            public void onPopLayerQueueEnd() {
                Log.d("onPopLayerQueueEnd");
                mHasPopLayerInShow = false;
                // When the current request URL contains BY_USER_INFO_DETAIL, the end of the queue
                // does not call HttpHelper.sendResult.
                if (HttpHelper.getUrl().contains(Url.BY_USER_INFO_DETAIL)) {
                    return;
                }
                HttpHelper.sendResult();
            }
        });
    }

    public void addPopLayer(JSONArray popLayerUrlArray) {
        if (popLayerUrlArray == null || popLayerUrlArray.length() <= 0) {
            Log.e("popLayerUrlArray error:" + popLayerUrlArray);
            // A null or empty array still signals queue end, so the result path goes on without
            // any layer.
            PopLayerManager.getInstance(mContext).getPopLayerQueueListener().onPopLayerQueueEnd();
            return;
        }

        /* ------ 获得所有弹层 ------ */
        mPopLayerAnsweredCount = 0;
        mPopLayers = new PopLayer[popLayerUrlArray.length()];
        for (int i = 0; i < mPopLayers.length; i++) {
            final String popLayerUrl = getPopLayerUrl(popLayerUrlArray.optString(i));
            // The dialog is created here, but its page loads only when the dialog is first shown.
            final PopLayerDialog popLayerDialog = new PopLayerDialog(mContext, popLayerUrl);
            setPopLayer(popLayerDialog, popLayerUrl, i);
        }
    }

    private void setPopLayer(final PopLayerDialog popLayerWebDialog, final String popLayerUrl, final int i) {
        int popLayerUrlId = getPopLayerUrlId(popLayerUrl);
        // Priority is the array index. Without an id, the layer is built from the URL alone and
        // counted as answered right away.
        if (popLayerUrlId == NO_ID) {
            mPopLayers[i] = PopLayer.getBuilder()
                    .setContext(mContext)
                    .setPopLayerPriority(i)
                    .setPopLayerDialog(popLayerWebDialog)
                    .setPopLayerUrl(popLayerUrl)
                    .build();

            startShowPopLayerDialog();
        } else {
            getPopLayerInfoByUrlId(popLayerWebDialog, i, popLayerUrl, popLayerUrlId);
        }
    }

    private void getPopLayerInfoByUrlId(final PopLayerDialog popLayerWebDialog, final int i, final String popLayerUrl, final int popLayerUrlId) {
        HttpHelperUtils.getPopOverInfo(mContext, popLayerUrlId, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> response) {
                // Status code 0 counts the slot as answered but leaves it null, so that layer is
                // never added.
                if (response.getStatusCode() == 0) {
                    startShowPopLayerDialog();
                    return;
                }

                JSONObject popOverInfo = response.getData();
                int popLayerForm = popOverInfo.optInt("form");
                int popLayerIsClose = popOverInfo.optInt("is_close");
                String popLayerTitle = popOverInfo.optString("title");
                String popLayerJumpPath = popOverInfo.optString("jump_path");
                int popLayerFrequency = popOverInfo.optInt("frequency");
                int popLayerInterval = popOverInfo.optInt("interval");
                // Only the first scene entry is kept; a missing or empty array leaves scene 0.
                // Absent numeric keys read as 0 through optInt.
                JSONArray popLayerSceneArray = popOverInfo.optJSONArray("scene");
                int popLayerScene = 0;
                if (popLayerSceneArray != null && popLayerSceneArray.length() > 0) {
                    popLayerScene = popLayerSceneArray.optInt(0);
                }

                mPopLayers[i] = PopLayer.getBuilder()
                        .setContext(mContext)
                        .setPopLayerId(popLayerUrlId)
                        .setPopLayerPriority(i)
                        .setPopLayerDialog(popLayerWebDialog)
                        .setPopLayerUrl(popLayerUrl)
                        .setPopLayerFrequency(popLayerFrequency)
                        .setPopLayerInterval(popLayerInterval)
                        .setPopLayerScene(popLayerScene)
                        .setPopLayerForm(popLayerForm)
                        .setPopLayerIsClose(popLayerIsClose)
                        .setPopLayerTitle(popLayerTitle)
                        .setPopLayerJumpPath(popLayerJumpPath)
                        .build();

                startShowPopLayerDialog();
            }
        });
    }

    private void startShowPopLayerDialog() {
        // 所有弹层的信息都已返回（含失败的）后，按顺序加入队列并开始展示
        if (++mPopLayerAnsweredCount == mPopLayers.length) {
            for (PopLayer popLayer : mPopLayers) {
                if (popLayer != null) {
                    popLayer.add();
                }
            }

            // 开始展示弹层
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mHasPopLayerInShow) {
                        // 防止重复展示
                        mHasPopLayerInShow = true;
                        PopLayerManager.getInstance(mContext).showPopLayer();
                    }
                }
            });

        }
    }

    private int getPopLayerUrlId(String popLayerUrl) {
        // Example: a URL containing ?id=12 followed by the appended parameters yields 12. A
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        if (popLayerUrl.lastIndexOf("?") == -1) {
            return NO_ID;
        }
        Uri uri = Uri.parse(popLayerUrl);
        if (uri == null) {
            return NO_ID;
        }
        String id = uri.getQueryParameter("id");
        if (id == null || id.isEmpty()) {
            return NO_ID;
        }
        return Integer.parseInt(id);
    }

    private String getPopLayerUrl(String popLayerUrl) {
        // Appends user, token, app, ad and os=2, starting with ? or & depending on whether the URL
        // already has a question mark. With no stored user, user and token are empty.
        if (mAdId == null || mAdId.isEmpty()) {
            mAdId = GetCloneIdUtil.getCloneId(mContext);
        }

        if (mAppId == null || mAppId.isEmpty()) {
            mAppId = MetaInfo.getAppId(mContext);
        }

        String user = "";
        String token = "";
        User localUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (localUser != null) {
            user = localUser.getUserId();
            token = localUser.getAccessToken();
        }

        if (popLayerUrl.lastIndexOf("?") == -1) {
            popLayerUrl += "?user=" + user
                    + "&token=" + token
                    + "&app=" + mAppId
                    + "&ad=" + mAdId
                    + "&os=" + "2";
        } else {
            popLayerUrl += "&user=" + user
                    + "&token=" + token
                    + "&app=" + mAppId
                    + "&ad=" + mAdId
                    + "&os=" + "2";
        }
        return popLayerUrl;
    }

    public static int getRealNameScene() {
        // Maps the current HttpHelper request URL to a scene: 1 for user info detail, 2 for order,
        // 3 for heartbeat, and 1 for anything else.
        if (HttpHelper.getUrl().contains(Url.BY_USER_INFO_DETAIL)) {
            // 登录获取认证信息接口
            return 1;
        } else if (HttpHelper.getUrl().contains(Url.BY_GET_ORDER)) {
            // 获取订单接口
            return 2;
        } else if (HttpHelper.getUrl().contains(Url.BY_HEARTBEAT)) {
            // 心跳接口
            return 3;
        }
        return 1;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Forwarded to static PopLayerJsImpl state; nothing is kept on this instance.
        PopLayerJsImpl.addLogoutListener(logoutListener);
    }

    public void addRoleInfo(Role role) {
        PopLayerJsImpl.addRoleInfo(role);
    }

    public void setPopLayerCertificationListener(PopLayerCertificationListener popLayerCertificationListener) {
        mPopLayerCertificationListener = popLayerCertificationListener;
    }

    public PopLayerCertificationListener getPopLayerCertificationListener() {
        return mPopLayerCertificationListener;
    }
}
