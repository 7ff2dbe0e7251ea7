package com.velvonex.core.callback;

import com.velvonex.base.bean.User;

/** Called by AccountAction once the logged-in user is stored. */
public interface UserInfoListener {
    void onSaveUserInfo(User user);
}
