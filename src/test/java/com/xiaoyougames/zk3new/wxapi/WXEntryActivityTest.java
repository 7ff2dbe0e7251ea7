package com.xiaoyougames.zk3new.wxapi;

import static com.galratro.core.UnionTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.sdk.invoke.InvokeUi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** WeChat's answers to the union login's auth request, as the WeChat SDK delivers them. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // logined lives on the UnionSDK instance, and the waits below watch it turn true, so it
        // must start false for each test.
        UnionSDK.getInstance().logined = false;
        new InvokeUi().invokeWechat(app);
        // Waiting for this toast ensures invokeWechat's work has run on the main thread before any
        // auth answer is delivered.
        await(() -> "您还未安装微信客户端～".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Delivers one auth answer the way the WeChat SDK does, by calling onResp on a newly created
     * WXEntryActivity. The assertion requires the activity to finish itself for every answer,
     * whether it succeeded or was cancelled.
     */
    private void answer(int errCode, String code) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "zk_sdk_wechat";
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoCodesLogInTwoWeChatAccountsShownInHistory() throws Exception {
        for (String code : new String[]{"wxcode1", "wxcode2"}) {
            answer(BaseResp.ErrCode.ERR_OK, code);
            // The flag turns true only once the login for this code has gone through, so the
            // second code is sent only after the first login has ended.
            await(() -> UnionSDK.getInstance().logined);
        }
        ListView list = Robolectric.buildActivity(HistoryAccountActivity.class).setup().get()
                .findViewById(UIManager.getID(app, "zk_new_main_lv_history_account"));
        // Two distinct codes give two accounts in the history.
        assertEquals(2, list.getAdapter().getCount());
        // The newest login comes first, and its account is "wechat:" followed by its code: wxcode2
        // becomes "wechat:wxcode2".
        assertEquals("wechat:wxcode2", ((UserInfo) list.getAdapter().getItem(0)).getUserAccount());
    }

    @Test
    public void cancelledAuthIsAFailedLogin() throws Exception {
        // A cancelled answer carries no code; the test expects the "WeChat authorization failed"
        // toast and the logged-out flag still false.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        await(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UnionSDK.getInstance().logined);
    }
}
