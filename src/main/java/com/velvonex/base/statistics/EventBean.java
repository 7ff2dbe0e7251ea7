/*
 * Builds one tracking event whose payload map holds a "center" JSON object (time, platform, kind,
 * locator) and a "data" JSON object (versions, channel and app ids, uid), plus an optional
 * "custom_field". initEventData must run before any setter, because mEventData, mCenter and mData
 * stay null until then. The setters write into those same objects, so changes appear in the map
 * without being put again. toString turns the whole bean into JSON with Gson.
 */
package com.velvonex.base.statistics;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBean implements Serializable {
    private int id;
    private String event;
    /**
     * The payload itself, as opposed to id and event, which are plain bean fields.
     */
    private Map<String, Object> mEventData;
    private JSONObject mCenter;
    private JSONObject mData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<String, Object> getEventData() {
        return mEventData;
    }

    /**
     * Writes an empty uid over any earlier one; like setCustomField, it replaces any custom_field
     * set before.
     */
    public void setCustomFieldNoUid(JSONObject customField) {
        try {
            mData.put("uid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEventData.put("custom_field", customField);
    }

    public void setCustomField(JSONObject customField) {
        try {
            mData.put("uid", EventTrackingUtil.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEventData.put("custom_field", customField);
    }

    /**
     * mCenter is already in the map, so putting it again only stores the same object under the
     * same key.
     */
    public void setEventLocate(String eventLocate) {
        try {
            mCenter.put("who", eventLocate);
            mEventData.put("center", mCenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces all three objects, dropping any custom field, uid or locator set earlier;
     * "when" is the time of this call, not the time the event is sent.
     */
    public void initEventData(Context applicationContext) {
        mEventData = new HashMap<>();
        try {
            mCenter = new JSONObject();
            mCenter.put("when", System.currentTimeMillis());
            mCenter.put("platform", "app");
            mCenter.put("what", "event");
            mEventData.put("center", mCenter);

            mData = new JSONObject();
            mData.put("sdkversion", PackageInfo.getSDKVersion(applicationContext));
            mData.put("middlewareversion", PackageInfo.getMiddlewareVersion(applicationContext));
            mData.put("appversion", PackageInfo.getGameVersionCode(applicationContext));
            mData.put("packagename", PackageInfo.getApkPackageName(applicationContext));
            mData.put("channel_id", MetaInfo.getChannelId(applicationContext));
            mData.put("game_channel_id", MetaInfo.getPackageId(applicationContext));
            mData.put("app_id", MetaInfo.getAppId(applicationContext));
            mData.put("ad_id", PackageInfo.getAdId(applicationContext));
            // Added to the map only after all fields are filled, so a JSONException partway
            // through leaves "data" out while "center" is already present.
            mEventData.put("data", mData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
