/*
 * Feeds a list widget with the device's login history, one text row per account, each showing the
 * account name.
 */
package com.galratro.ui3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.usercenter.UserManager;

import java.util.List;

/**
 * One row per account that logged in on this device, newest first.
 */
public class HistoryAccountAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserInfo> userInfos;

    public HistoryAccountAdapter(Context context) {
        this.context = context;
        // The list is read once, when the adapter is built. AutoLoginActivity also builds an
        // adapter just to take the first entry as the latest account.
        this.userInfos = UserManager.getInstance().getHistoryAccounts(context);
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused if it is a TextView, and any other case gets a fresh one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This converts 12 dp to pixels: at density 2.0 it is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(userInfos.get(position).getUserAccount());
        return row;
    }
}
