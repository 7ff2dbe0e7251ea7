/*
 * Builds analytics event payloads, queues them in a local event store and uploads them in batches.
 * getInstance must run first: it stores the context and channel id and creates the one shared
 * EventBean that every static builder below fills in. Each builder sets a custom field JSON with
 * action and module keys, sets an event locate of "agent" or "xcsdk", and returns the bean's event
 * data map. saveEvent persists one such map through EventDao. reportData later reads every stored
 * event, adds device info, posts the batch, and deletes the stored rows only when the server
 * answers ret == 1.
 */
package com.velvonex.base.statistics;

import android.content.Context;
import android.os.Build;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.Url;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.EmuCheckUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state in static fields, so every caller in the process shares the same bean, context and
 * channel id once getInstance has run.
 */
public class EventTrackingUtil {
    /**
     * Shared, reused builder for every event. Each static method overwrites its custom field and
     * locate before reading its event data, so two builders running at once could mix their
     * fields.
     */
    private static EventBean mEventBean;
    private static EventTrackingUtil eventTrackingUtil;
    /**
     * Device info JSON, fetched on the first reportData that has events and reused by every later
     * upload from this instance.
     */
    private JSONObject mDevice;
    /**
     * Set only by the first getInstance call. The static builders, getUid and the DAO calls all
     * read it, so they need getInstance to have run beforehand.
     */
    private static Context mContext;
    /**
     * Channel id read from app metadata when the instance is created. It is sent as the channel
     * value by invokeChannelLogin and channelLoginResult.
     */
    private static int channelId;

    /**
     * Private so getInstance stays the only way to get an instance.
     */
    private EventTrackingUtil() {
    }

    /**
     * Lazily creates the singleton. Only the first call's context is kept. Later calls return the
     * existing instance and ignore their argument, so passing an application-wide context on the
     * first call matters.
     */
    public static EventTrackingUtil getInstance(Context context) {
        // No locking here, so the null check and the assignments below run as one unit only when
        // the first call comes from a single thread.
        if (eventTrackingUtil == null) {
            mContext = context;
            channelId = MetaInfo.getIntChannelId(context);
            eventTrackingUtil = new EventTrackingUtil();
            mEventBean = new EventBean();
            // Fills the shared bean's base event data once. Every builder later only replaces the
            // custom field and locate on top of it.
            mEventBean.initEventData(context);
        }
        return eventTrackingUtil;
    }

    /**
     * 保存数据
     */
    public void saveEvent(Map<String, Object> map) {
        // Builds a fresh bean per save, not the shared mEventBean, so queued rows never alias the
        // builder state.
        EventBean eventBean = new EventBean();
        // The map, such as one returned by a builder below, is flattened to a JSON string, which
        // is the form stored and later re-parsed by reportData.
        eventBean.setEvent(new JSONObject(map).toString());
        try {
            // Re-parses the string only to read custom_field.action for the event log. A
            // JSONException is printed and the event is still stored below.
            JSONObject json = new JSONObject(eventBean.getEvent());
            JSONObject jsonObject = json.optJSONObject("custom_field");
            String action = jsonObject.optString("action");
            Log.eventLog("saveEvent action: " + action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adds the row whether or not the action could be logged.
        EventDao.getInstance(mContext).add(eventBean);
    }

    /**
     * 上传
     */
    public void reportData() {
        // Reads the stored events. The last element's id is used below as the upper mark for the
        // delete, so the query order decides which rows count as sent.
        List<EventBean> beanList = EventDao.getInstance(mContext).queryEventData();
        List<JSONObject> list = new ArrayList<>();
        // Nothing stored means no request is made.
        if (beanList.isEmpty()) {
            return;
        }

        // Captured before the asynchronous request so the success callback uses the id from this
        // query even if saveEvent adds more rows meanwhile. With rows 3, 4 and 7 queried, finalId
        // is 7.
        int finalId = beanList.get(beanList.size() - 1).getId();
        // A row whose JSON fails to parse is skipped from the upload but still lies at or below
        // finalId.
        for (int i = 0; i < beanList.size(); i++) {
            try {
                JSONObject event = new JSONObject(beanList.get(i).getEvent());
                // Device info is gathered once and cached in mDevice, so later batches send the
                // same object without querying the device again.
                if (mDevice == null) {
                    mDevice = DeviceInfo.getDeviceInfo(mContext);
                }
                // Every event in the batch carries the same device object under the "device" key.
                event.put("device", mDevice);
                list.add(event);
                JSONObject jsonObject = event.optJSONObject("custom_field");
                String action = jsonObject.optString("action");
                Log.eventLog("reportData action: " + action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole batch goes as one parameter, event_track, holding the list of event objects.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("event_track", list);
        Log.eventLog("reportData list: " + list);
        // Asynchronous POST to the event-track URL. The stored rows stay until the callback
        // confirms success.
        new HttpRequest.HttpRequestBuilder()
                .addContext(mContext)
                .addParams(params)
                .addUrl(Url.BY_EVENT_TRACK)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("reportData result: " + result.toString());
                        // Only ret == 1 in the response body counts as accepted. Any other ret, or
                        // a missing one (optInt gives 0), leaves the rows for the next reportData
                        // call.
                        if (result.getResponseContent().optInt("ret") == 1) {
                            // Hands the last queried id to the DAO so the rows sent in this batch
                            // are removed.
                            EventDao.getInstance(mContext).deleteAll(finalId);
                        }
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        // A failed request is only logged. Nothing is deleted, so the same events
                        // are sent again next time.
                        Log.e("result:" + result.toString());
                    }
                });
    }

    /**
     * Returns the user id of the latest logged-in user, looked up with argument 0, or an empty
     * string when UserDao returns none. Needs mContext, so getInstance must have been called.
     */
    public static String getUid() {
        User latestUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (latestUser != null) {
            return latestUser.getUserId();
        }
        return "";
    }

    /***
     *检测到模拟器
     * @return
     */
    public static Map<String, Object> checkSimulator() {
        // Gathers the result of each emulator probe as its own boolean so the server can see which
        // checks fired, plus the combined mayOnEmulator result under "simulator".
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_simulator");
            customField.put("module", "privacy_information");
            customField.put("simulator", EmuCheckUtil.mayOnEmulator(mContext));
            customField.put("simulator_features_qemu", EmuCheckUtil.isEmulatorFromQemuFeatures());
            customField.put("simulator_sensors", EmuCheckUtil.notHasLightSensorManager(mContext));
            customField.put("simulator_cpu", EmuCheckUtil.checkIsNotRealPhone());
            customField.put("simulator_process_qemu", EmuCheckUtil.isRunningInEmualtor());
            customField.put("simulator_eth0", EmuCheckUtil.hasEth0Interface());
            // Sent through setCustomFieldNoUid, like the other pre-login and init events, while
            // the in-session events use setCustomField.
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put threw above, setCustomField was never reached and the bean still holds the
        // previous event's custom field, which is what gets returned.
        return mEventBean.getEventData();
    }

    /**
     * 获取手机信息
     *
     * @return
     */
    public static Map<String, Object> getPhoneInfo() {
        // Collects hardware, build, storage, memory, input method, browser and sensor facts into
        // one agent-side event.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_android_ext");
            customField.put("module", "privacy_information");
            customField.put("board", Build.BOARD);
            customField.put("build_id", DeviceInfo.getBuildId());
            customField.put("finger", DeviceInfo.getFinger());
            customField.put("display", DeviceInfo.getDisplay());
            customField.put("radio", DeviceInfo.getRadio());
            customField.put("android_id", DeviceInfo.getAndroidId(mContext));
            customField.put("simulator", EmuCheckUtil.mayOnEmulator(mContext));
            customField.put("ram", DeviceInfo.getRamSize(mContext));
            customField.put("free", DeviceInfo.getAvailableRamSize(mContext));
            customField.put("input", DeviceInfo.getDefaultInputMethod(mContext));
            customField.put("browser", DeviceInfo.getDefaultBrowser(mContext));
            // Calls getLocation twice: once for the null check and once for the value. A null
            // result is sent as an empty string.
            customField.put("location", DeviceInfo.getLocation(mContext) == null ? "" : DeviceInfo.getLocation(mContext));
            customField.put("magnetic", DeviceInfo.isSupportMagnetic(mContext));
            customField.put("gyroscope", DeviceInfo.isSupportGyroscope(mContext));
            customField.put("microphone", DeviceInfo.isSupportMicrophone(mContext));
            // The oaid is read from shared preferences under "android_oaid", not queried here, so
            // it is whatever an earlier step stored.
            final String oaId = SharedPreferencesHelper.getString(mContext, "android_oaid");
            customField.put("oaid", oaId);
            // gaid is always sent as an empty string.
            customField.put("gaid", "");
            customField.put("product", DeviceInfo.getProduct());
            customField.put("device", DeviceInfo.getDevice());
            customField.put("totaldisk", DeviceInfo.getRomSize());
            customField.put("freedisk", DeviceInfo.getAvailableRomSize());
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Agent初始化
     *
     * @return
     */
    public static Map<String, Object> invokeAgentSDKInit() {
        // Minimal event with only action and module, marking agent SDK init.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_game_init");
            customField.put("module", "agentsdk_init");
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 开关上桥
     *
     * @param agreement_confirm_switch
     * @param privacy_agreement_remand_switch
     * @param quick_reg_protocol_switch
     * @return
     */
    public static Map<String, Object> uploadProtocolSwitch(int agreement_confirm_switch, int privacy_agreement_remand_switch, int quick_reg_protocol_switch) {
        // Packs the three switch values under the keys "1", "2" and "3" in argument order, each
        // turned into a string. Arguments (1, 0, 1) give {"1":"1","2":"0","3":"1"}.
        JSONObject switch_result = new JSONObject();
        try {
            switch_result.put("1", agreement_confirm_switch + "");
            switch_result.put("2", privacy_agreement_remand_switch + "");
            switch_result.put("3", quick_reg_protocol_switch + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The switch object is nested whole under switch_result.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_agreement_switch");
            customField.put("module", "agentsdk_login");
            customField.put("switch_result", switch_result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 权限请求
     *
     * @return
     */
    public static Map<String, Object> requestPermission(String permissions) {
        // Sends the permission string as given under "information". permissionRequestResult uses
        // the same key so a request and its result can be matched.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_permission_request");
            customField.put("module", "agentsdk_login");
            customField.put("information", permissions);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 权限请求回调
     * @return
     */
    public static Map<String, Object> permissionRequestResult(String permissions, int result) {
        // Pairs the same permissions string with the integer result passed by the caller.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_permission_result");
            customField.put("module", "agentsdk_login");
            customField.put("information", permissions);
            customField.put("result", result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 强更开关上报
     *
     * @param is_open
     * @return
     */
    public static Map<String, Object> uploadForceUpdateSwitch(int is_open) {
        // Sends is_open unchanged under "result".
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_forceupdate_switch");
            customField.put("module", "agentsdk_login");
            customField.put("result", is_open);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 强更弹出
     *
     * @return
     */
    public static Map<String, Object> showForceUpdate(String link, String package_size) {
        // Records the update link and package size strings exactly as passed.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_forceupdate_show");
            customField.put("module", "agentsdk_login");
            customField.put("link", link);
            customField.put("package_size", package_size);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 强更点击
     *
     * @return
     */
    public static Map<String, Object> onClickForceUpdate() {
        // Only one button value is ever sent.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_forceupdate_click");
            customField.put("module", "agentsdk_login");
            // The button value is fixed at 1 regardless of what was clicked.
            customField.put("button", 1);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上报激活事件
     *
     * @return
     */
    public static Map<String, Object> uploadActiveEvent(String type) {
        // The caller's type string is the only variable part of the activation event.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_activation_return");
            customField.put("module", "agentsdk_activation");
            customField.put("type", type);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 初始化结果
     *
     * @return
     */
    public static Map<String, Object> initResult(int result, String fail_detail) {
        // Agent-side init outcome. fail_detail is sent as given, so callers pass their own text
        // for the success case.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_init_result");
            customField.put("module", "agentsdk_login");
            customField.put("result", result);
            customField.put("fail_detail", fail_detail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹出弹窗
     *
     * @return
     */
    public static Map<String, Object> popLayerShow(int id, int scene, int priority, int type, String title, int condition, String url) {
        // Popup display event that uses setCustomField rather than the NoUid form, unlike the init
        // and login events above.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_popup_show");
            customField.put("module", "agentsdk_notify");
            customField.put("id", id);
            customField.put("scene", scene);
            customField.put("priority", priority);
            customField.put("type", type);
            customField.put("title", title);
            customField.put("condition", condition);
            customField.put("url", url);
            // Ordering matters for every builder: custom field, then locate, then getEventData, so
            // the returned map reflects this call.
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 弹窗点击
     *
     * @return
     */
    public static Map<String, Object> popLayerClick(int element, int id, int scene, int type, String title, String url) {
        // Click counterpart of popLayerShow. It adds element and drops priority and condition,
        // keeping id, scene, type, title and url so the two can be matched.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_popup_click");
            customField.put("module", "agentsdk_notify");
            customField.put("element", element);
            customField.put("id", id);
            customField.put("scene", scene);
            customField.put("type", type);
            customField.put("title", title);
            customField.put("url", url);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * @param；Agent 调渠道SDK登录接口
     */
    public static Map<String, Object> invokeChannelLogin() {
        // Reports that the agent is calling the channel SDK login, tagged with the channel id read
        // at getInstance.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_channelsdk_login");
            customField.put("module", "agentsdk_login");
            // channelId is static and set once, so every channel event carries the same value for
            // the life of the process.
            customField.put("channel", channelId);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * @param：渠道登录回调
     * @param result
     */
    public static Map<String, Object> channelLoginResult(int result, String fail_detail) {
        // Channel login outcome, carrying the same channel id plus the caller's result and failure
        // text.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_channelsdk_result");
            customField.put("module", "agentsdk_login");
            customField.put("channel", channelId);
            customField.put("result", result);
            customField.put("fail_detail", fail_detail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上报注册事件
     *
     * @return
     */
    public static Map<String, Object> uploadRegisterEvent(String type, int information) {
        // Register return event with a string type and an integer information value.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_register_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", type);
            customField.put("information", information);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * @param type
     * @param：上报登录事件
     */
    public static Map<String, Object> uploadLoginEvent(String type) {
        // Login return event.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_login_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", type);
            // Uses setCustomField while the register event above uses setCustomFieldNoUid.
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 退出登录结果
     *
     * @return
     */
    public static Map<String, Object> logoutResult(int logout_type) {
        // Agent logout result. The caller's logout_type is sent unchanged.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_logout_result");
            customField.put("module", "agentsdk_logout");
            customField.put("logout_type", logout_type);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 退出游戏结果
     *
     * @return
     */
    public static Map<String, Object> exitResult(int exit_type) {
        // Agent exit result with the caller's exit_type.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_exit_result");
            customField.put("module", "agentsdk_exit");
            customField.put("exit_type", exit_type);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 创建订单
     *
     * @return
     */
    public static Map<String, Object> createOrder(String roleId, String serverId, String productId, String cpOrderId) {
        // Agent order request. The game's order id goes under game_order_id.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_order_request");
            customField.put("module", "agentsdk_pay");
            customField.put("role_id", roleId);
            customField.put("server_id", serverId);
            customField.put("product_id", productId);
            customField.put("game_order_id", cpOrderId);
            // pay_scene is fixed at 1 for this event and for the other order and pay-request
            // events below.
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 下单结果
     *
     * @return
     */
    public static Map<String, Object> orderResult(int result, String outTradeNo, String fail_detail) {
        // Agent order result. outTradeNo is reported as agentsdk_order_id, the key callChannelPay
        // also uses.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_order_result");
            customField.put("module", "agentsdk_pay");
            customField.put("result", result);
            customField.put("agentsdk_order_id", outTradeNo);
            customField.put("fail_detail", fail_detail);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 调用第三方获取渠道订单号
     *
     * @param roleId
     * @param serverId
     * @param productId
     * @param cpOrderId
     * @return
     */
    public static Map<String, Object> callChannelPay(String roleId, String serverId, String productId, String cpOrderId, String outTradeNo) {
        // Same fields as createOrder plus the agent order id, so a channel order can be tied back
        // to both the game order and the agent order.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "agentsdk_channelsdk_order");
            customField.put("module", "agentsdk_pay");
            customField.put("role_id", roleId);
            customField.put("server_id", serverId);
            customField.put("product_id", productId);
            customField.put("game_order_id", cpOrderId);
            customField.put("agentsdk_order_id", outTradeNo);
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("agent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 初始化结果
     * @return
     */
    public static Map<String, Object> xcInitResult(int result, String failDetail) {
        // The xcsdk counterpart of initResult, tagged with the xcsdk locate and module.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_init_result");
            customField.put("module", "xcsdk_login");
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            // The locate switches to "xcsdk" for this and every builder after it, except
            // sendH5Event, which lets the caller choose.
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 登录界面弹出
     *
     * @param scene
     * @return
     */
    public static Map<String, Object> xcShowLogin(int scene) {
        // Login screen shown. scene is sent as an integer chosen by the caller.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_login_show");
            customField.put("module", "xcsdk_login");
            customField.put("scene", scene);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 上报用户登录界面选项
     * @param scene
     * @param page
     * @param clickType
     * @return
     */
    public static Map<String, Object> xcLoginChoose(int scene, int page, int clickType) {
        // Login screen choice, sending scene, page and click_type as three separate integers.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_login_choose");
            customField.put("module", "xcsdk_login");
            customField.put("scene", scene);
            customField.put("page", page);
            customField.put("click_type", clickType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 登录界面点击协议
     * @param clickType
     * @return
     */
    public static Map<String, Object> onClickXcLoginProtocol(int clickType, String url) {
        // Agreement click. The url parameter is sent under "information", not under a url key.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_agreement_click");
            customField.put("module", "xcsdk_login");
            customField.put("click_type", clickType);
            customField.put("information", url);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 用户界面点击按钮
     * @param clickType
     * @return
     */
    public static Map<String, Object> onClickXcLoginButton(int clickType) {
        // Login button click. Only click_type varies.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_login_click");
            customField.put("module", "xcsdk_login");
            customField.put("click_type", clickType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 请求登录
     * @param loginType
     * @return
     */
    public static Map<String, Object> xcLoginRequest(int loginType) {
        // Login request with the caller's login_type.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_login_request");
            customField.put("module", "xcsdk_login");
            customField.put("login_type", loginType);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 登录结果
     * @param loginType
     * @param result
     * @param failDetail
     * @return
     */
    public static Map<String, Object> xcLoginResult(int loginType, int result, String failDetail) {
        // Login outcome with login_type, result and failure text, so it can be matched with
        // xcLoginRequest by login_type.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_login_result");
            customField.put("module", "xcsdk_login");
            customField.put("login_type", loginType);
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * Agent登录结果
     *
     * @param result
     * @return
     */
    public static Map<String, Object> xcAgentLoginResult(int result) {
        // Result of entering the agent SDK from xcsdk, sent under the xcsdk_agentsdk_enter action.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_agentsdk_enter");
            customField.put("module", "xcsdk_login");
            customField.put("result", result);
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 安抚弹窗弹出上报
     * @return
     */
    public static Map<String, Object> invokeXcAppease() {
        // Only action and module, recording that the appease popup was shown.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_appease_show");
            customField.put("module", "xcsdk_login");
            mEventBean.setCustomFieldNoUid(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 退出登录结果
     *
     * @param logout_type
     * @return
     */
    public static Map<String, Object> xcLogoutResult(int logout_type) {
        // xcsdk logout result. Unlike the other xcsdk login events, it goes through
        // setCustomField.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_logout_result");
            customField.put("module", "xcsdk_logout");
            customField.put("logout_type", logout_type);
            // Same pattern as logoutResult, but with the xcsdk module and locate.
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * @param role_id
     * @param server_id
     * @param product_id
     * @param cp_order_id
     * @return
     */
    public static Map<String, Object> invokePay(String role_id, String server_id, String product_id, String cp_order_id) {
        // Game order handed to xcsdk. Same ids as xcCreateOrder, but with no pay_scene.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_game_order");
            customField.put("module", "xcsdk_pay");
            customField.put("role_id", role_id);
            customField.put("server_id", server_id);
            customField.put("product_id", product_id);
            customField.put("game_order_id", cp_order_id);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 创建订单
     * @param role_id
     * @param server_id
     * @param product_id
     * @param cp_order_id
     * @return
     */
    public static Map<String, Object> xcCreateOrder(String role_id, String server_id, String product_id, String cp_order_id) {
        // xcsdk order request, with pay_scene fixed at 1 as in createOrder.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_order_request");
            customField.put("module", "xcsdk_pay");
            customField.put("role_id", role_id);
            customField.put("server_id", server_id);
            customField.put("product_id", product_id);
            customField.put("game_order_id", cp_order_id);
            customField.put("pay_scene", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /***
     * 创建订单结果
     * @param sdkOrderID
     * @param result
     * @param failDetail
     * @return
     */
    public static Map<String, Object> xcOrderResult(String sdkOrderID, int result, String failDetail) {
        // xcsdk order result, keyed by xcsdk_order_id.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_order_result");
            customField.put("module", "xcsdk_pay");
            customField.put("xcsdk_order_id", sdkOrderID);
            customField.put("result", result);
            customField.put("fail_detail", failDetail);
            // pay_type is always 1 here.
            customField.put("pay_type", 1);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付界面拉起
     *
     * @param couponCode
     * @return
     */
    public static Map<String, Object> invokePayUi(String couponCode, String cpOrderId) {
        // Pay UI shown, linking the coupon code to the game order id.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_pay_show");
            customField.put("module", "xcsdk_pay");
            customField.put("coupon_code", couponCode);
            customField.put("game_order_id", cpOrderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付请求
     *
     * @param payment
     * @param orderAmount
     * @param payAmount
     * @param couponCode
     * @param sdkOrderId
     * @return
     */
    public static Map<String, Object> xcPayRequest(int payment, int orderAmount, int payAmount, String couponCode, String sdkOrderId) {
        // Payment request. Order and pay amounts are sent as separate integers, so a coupon shows
        // up as their difference. An order_amount of 600 with a pay_amount of 500 means 100 off.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_pay_request");
            customField.put("module", "xcsdk_pay");
            customField.put("payment", payment);
            customField.put("order_amount", orderAmount);
            customField.put("pay_amount", payAmount);
            customField.put("coupon_code", couponCode);
            customField.put("pay_scene", 1);
            customField.put("xcsdk_order_id", sdkOrderId);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 支付结果回调
     *
     * @param result
     * @param outTradeNo
     * @param fail_detail
     * @return
     */
    public static Map<String, Object> xcPayResult(int result, String outTradeNo, String fail_detail) {
        // Payment result. outTradeNo is reported as xcsdk_order_id, the same key xcPayRequest
        // uses.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_pay_result");
            customField.put("module", "xcsdk_pay");
            customField.put("result", result);
            customField.put("xcsdk_order_id", outTradeNo);
            customField.put("fail_detail", fail_detail);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * 上报支付事件
     *
     * @return
     */
    public static Map<String, Object> uploadPayEvent(String type, Order order) {
        // Uses module "agentsdk_login" with the "xcsdk" locate, as written.
        JSONObject customField = new JSONObject();
        try {
            customField.put("action", "xcsdk_pay_return");
            customField.put("module", "agentsdk_login");
            customField.put("type", type);
            // The Order object itself is put into the JSON, so what gets sent depends on how the
            // JSON library serializes a non-JSON value.
            customField.put("information", order);
            mEventBean.setCustomField(customField);
            mEventBean.setEventLocate("xcsdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }

    /**
     * H5上报事件
     *
     * @return
     */
    public static Map<String, Object> sendH5Event(JSONObject jsonObject, boolean isAgentSdk) {
        // Builds the custom field entirely from the caller's JSON, with no fixed action or module,
        // so the H5 page must supply them.
        JSONObject customField = new JSONObject();
        try {
            // A null input leaves the custom field empty, and the event is still built and
            // returned.
            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // Copies keys one level deep. A nested object or array is shared with the
                    // input, not duplicated.
                    customField.put(key, jsonObject.opt(key));
                }
            }
            Log.e("sendH5Event:" + customField);
            mEventBean.setCustomField(customField);
            // The flag picks the locate: true gives "agent", false gives "xcsdk".
            if (isAgentSdk) {
                mEventBean.setEventLocate("agent");
            } else {
                mEventBean.setEventLocate("xcsdk");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEventBean.getEventData();
    }
}
