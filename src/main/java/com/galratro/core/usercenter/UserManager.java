/*
 * Holds the current user in memory and keeps a login history as a JSON array string under
 * history_accounts in PreferenceUtil's store. Each add rewrites the whole array: the new entry
 * first, then the earlier entries minus any with the same account. An account therefore appears at
 * most once and the latest login leads; the list has no size limit.
 */
package com.galratro.core.usercenter;

import android.content.Context;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The current union user, and the accounts that logged in on this device (newest first).
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();
    private static final String KEY_HISTORY = "history_accounts";

    /**
     * Memory only: null until a login succeeds, and not persisted across process restarts.
     */
    private UnionUserInfo userInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<UserInfo> getHistoryAccounts(Context context) {
        List<UserInfo> list = new ArrayList<>();
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(PreferenceUtil.get(context).getString(KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UserInfo info = new UserInfo();
                // optString gives "" for absent keys, so rows never hold null fields.
                info.setUserAccount(o.optString("account"));
                info.setPassword(o.optString("password"));
                info.setUid(o.optString("uid"));
                list.add(info);
            }
        } catch (JSONException e) {
            // a damaged list reads as empty
        }
        return list;
    }

    /** Puts the account first in the history list; the password only when passwords are remembered. */
    public void addHistoryAccount(Context context, String account, String password, String uid) {
        // A setting that was never written counts as true, so passwords are kept by default.
        boolean remember = PreferenceUtil.getBooleanDefaultTrue(context, "is_remember_password");
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("account", account)
                    .put("password", remember && password != null ? password : "").put("uid", uid));
            for (UserInfo old : getHistoryAccounts(context)) {
                // Drops the old row for this account, so the new entry at the front takes its
                // place.
                if (!old.getUserAccount().equals(account)) {
                    array.put(new JSONObject().put("account", old.getUserAccount())
                            .put("password", old.getPassword()).put("uid", old.getUid()));
                }
            }
        } catch (JSONException e) {
            // put with non-null string keys does not throw here; the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getHistoryAccounts sees the new list.
        PreferenceUtil.get(context).edit().putString(KEY_HISTORY, array.toString()).apply();
    }
}
