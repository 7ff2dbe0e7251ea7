/*
 * Fetches the user's profile with an access token, copies the returned fields onto a new User kept
 * on the singleton, writes that user to the local user table, and then passes it to the caller's
 * listener. saveAccountInfo sets mContext and mCurrentUser, and the HTTP callback and updateUser
 * both read these shared fields. As a result, a callback finishes whichever user the most recent
 * call created. getThirdAccountList returns stored third-party accounts only when the channel id
 * is not "800" and the login switch is off.
 */
package com.velvonex.core.account;

import android.content.Context;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.AccountDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.UserInfoListener;

import java.util.List;

public class AccountAction {

    private static AccountAction accountAction;
    private Context mContext;
    private User mCurrentUser;


    private AccountAction() {  }

    /**
     * @return singleton instance
     */
    public static AccountAction getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (accountAction == null) {
            accountAction = new AccountAction();
        }
        return accountAction;
    }

    /**
     * 保存用户信息并更新用户信息
     *
     * @param context context
     * @param userInfo token
     * @param userInfoListener 保存用户信息监听
     */
    public void saveAccountInfo(Context context, UserInfo userInfo, final UserInfoListener userInfoListener) {
        // Stored here because updateUser runs later from the HTTP callback and uses this context
        // for UserDao; getThirdAccountList also reads it.
        mContext = context;
        // Until the response arrives, the user holds only its id and token. If the status check
        // below fails, it is saved and passed on with just these two fields.
        mCurrentUser = new User();
        mCurrentUser.setUserId(userInfo.getUserId());
        mCurrentUser.setAccessToken(userInfo.getAccessToken());
        HttpCallBack<User> httpCallBack = new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                // A status code of 1 is the only case that copies profile fields. Any other result
                // skips straight to updateUser and the listener.
                if (result.getStatusCode() == 1) {
                    User u = result.getData();
                    mCurrentUser.setUserName(u.getUserName());
                    if(u.getPhoneNumber().isEmpty()){
                        u.setPhoneNumber("");
                    }
                    // The user type is set to 2 only outside channel "800". On that channel it
                    // keeps whatever value User starts with.
                    if (!isXinchenChannel(context)) {
                        mCurrentUser.setUserType(2);
                    }
                    mCurrentUser.setPhoneNumber(u.getPhoneNumber());
                    mCurrentUser.setRealName(u.getRealName());
                    mCurrentUser.setIdCard(u.getIdCard());
                    mCurrentUser.setAge(u.getAge());
                    mCurrentUser.setAdult(u.isAdult());
                    mCurrentUser.setInterval(u.getInterval());
                    mCurrentUser.setWhetherChangePassword(u.whetherChangePassword());
                    mCurrentUser.setWhetherBindPhone(u.whetherBindPhone());
                    mCurrentUser.setAuthIdentity(u.getAuthIdentity());
                    mCurrentUser.setCountryCertification(u.isCountryCertification());
                    mCurrentUser.setStrictTouristMode(u.isStrictTouristMode());
                    mCurrentUser.setCertificationStatus(u.getCertificationStatus());
                    mCurrentUser.setPi(u.getPi());
                    mCurrentUser.setCertificationFailureTime(u.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(u.getCertificationFailureContent());
                    mCurrentUser.setVipLevel(u.getVipLevel());
                    mCurrentUser.setVipScore(u.getVipScore());
                    mCurrentUser.setVipNextScore(u.getVipNextScore());
                    // The auth identity is also written to shared preferences under
                    // "AUTH_IDENTITY", alongside the copy on the user.
                    SharedPreferencesHelper.save(context, "AUTH_IDENTITY", u.getAuthIdentity());
                }
                // Reached on both success and failure, so the local row and the listener are
                // updated from mCurrentUser either way.
                updateUser();
                userInfoListener.onSaveUserInfo(mCurrentUser);
            }
        };
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), httpCallBack);
    }

    /**
     * 更新用户信息
     * 存在用户信息则更新信息，不存在则保存用户信息
     */
    private void updateUser() {
        // Looks up the user id to choose between updating the existing row and saving a new one.
        if (UserDao.getInstance(mContext).hasUser(mCurrentUser.getUserId())) {
            UserDao.getInstance(mContext).updateUser(mCurrentUser);
        } else {
            UserDao.getInstance(mContext).saveUser(mCurrentUser);
        }
    }

    /**
     * 获取第三方账号列表
     *
     * @return 正常返回账号列表, 新晨渠道、配置了切换新晨登录或没有账号时返回null
     */
    public List<ThirdAccountInfo> getThirdAccountList(Context context) {
        // Channel "800" never gets a list, whatever is stored.
        if (isXinchenChannel(context)) {
            return null;
        } else if (!SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)
                && AccountDao.getInstance(context).queryAllThirdAccountInfo().size() > 0) {
            // The DAO is queried twice: once for the size check and again for the returned list.
            // For example, a non-"800" channel with the switch off and two stored accounts returns
            // those two. With none stored it returns null, not an empty list.
            return AccountDao.getInstance(context).queryAllThirdAccountInfo();
        }
        return null;
    }

    private boolean isXinchenChannel(Context context) {
        // The constant comes first, so a null channel id yields false instead of throwing.
        return "800".equals(MetaInfo.getChannelId(context));
    }

}
