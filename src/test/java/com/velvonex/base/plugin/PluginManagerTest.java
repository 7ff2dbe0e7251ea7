/*
 * Robolectric tests of PluginManager: configure publishes plugin name and class pairs through
 * BaseRoutes and fetches them with getSDKConfigInfo, and the manager builds plugins from that
 * stored list when its hooks run. RecordingPlugin logs each instance and the hooks it receives,
 * and the events the reporting hooks write are read back through EventDao. setUp clears both the
 * instance list and the event table, because these, like the singletons, live on across test
 * methods.
 */
package com.velvonex.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.statistics.EventBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RecordingPlugin.INSTANCES.clear();
        // Removes every stored event, so the count of four below comes only from this test's
        // hooks.
        EventDao.getInstance(context).deleteAll(Integer.MAX_VALUE);
    }

    /** Publishes plugins (name, class pairs) in the stand-in's /app/init config and fetches it, as init does. */
    private void configure(String... nameAndClass) throws Exception {
        StubServer.start();
        BaseRoutes.PLUGINS.clear();
        // Arguments must come in pairs; an odd count reads past the end of the array.
        for (int i = 0; i < nameAndClass.length; i += 2) {
            BaseRoutes.PLUGINS.put(nameAndClass[i], nameAndClass[i + 1]);
        }
        AtomicBoolean configured = new AtomicBoolean();
        HttpHelperUtils.getSDKConfigInfo(context, result -> configured.set(result.getStatusCode() == 1));
        // Waits up to 10 s, idling the main looper so the callback can run; the assert fails if
        // status 1 never arrived.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!configured.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(configured.get());
    }

    @Test
    public void configuredPluginsAreLoadedInitialisedAndRecordTheirEvents() throws Exception {
        // The plugins come from the /app/init config, stored by getSDKConfigInfo.
        configure("agent_toutiao", RecordingPlugin.class.getName(), "bad_class", "no.such.Plugin");
        PluginManager manager = PluginManager.getInstance();
        manager.onInit(context);

        // The unloadable class is skipped; the other got its bean and init before its first hook.
        assertEquals(1, RecordingPlugin.INSTANCES.size());
        RecordingPlugin plugin = RecordingPlugin.INSTANCES.get(0);
        assertEquals(List.of("init:agent_toutiao:true"), plugin.calls);

        Order order = new Order();
        order.setCpOrderId("cp-42");
        // Each of these four hooks writes one event, stored in call order: register (its true is
        // stored as information 1), login, pay success and pay fail.
        manager.onRegister(context, true);
        manager.onLoginResponse(context, new UserInfo());
        manager.onPaySuccess(context, order);
        manager.onPayFail(context, order);

        List<EventBean> events = EventDao.getInstance(context).queryEventData();
        assertEquals(4, events.size());
        JSONObject register = customField(events.get(0));
        assertEquals("agentsdk_register_return", register.getString("action"));
        assertEquals("toutiao", register.getString("type"));
        assertEquals(1, register.getInt("information"));
        JSONObject login = customField(events.get(1));
        assertEquals("agentsdk_login_return", login.getString("action"));
        assertEquals("toutiao", login.getString("type"));
        // Both pay events carry the order's cp id in their information text, whichever the
        // outcome.
        for (int i = 2; i < 4; i++) {
            JSONObject pay = customField(events.get(i));
            assertEquals("xcsdk_pay_return", pay.getString("action"));
            assertTrue(pay.getString("information"), pay.getString("information").contains("cp-42"));
        }
    }

    @Test
    public void aNewlyStoredListIsLoadedByTheNextHookOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        configure("agent_first", RecordingPlugin.class.getName());
        PluginManager manager = PluginManager.getInstance();
        // The first instance ends up with no init entry, so onExit and onResume do not call the
        // plugin's onInit, yet it already reports hasInited=true.
        manager.onExit(context);
        manager.onResume(activity);
        assertEquals(1, RecordingPlugin.INSTANCES.size());
        RecordingPlugin first = RecordingPlugin.INSTANCES.get(0);

        configure("agent_second", RecordingPlugin.class.getName());
        // The list stored by the second configure is picked up only here: a new instance is built
        // and gets just this pause, while the first instance gets nothing more.
        manager.onPause(activity);
        assertEquals(2, RecordingPlugin.INSTANCES.size());
        RecordingPlugin second = RecordingPlugin.INSTANCES.get(1);
        assertEquals(List.of("exit:agent_first:true", "resume:agent_first:true"), first.calls);
        assertEquals(List.of("pause:agent_second:true"), second.calls);
    }

    /**
     * Parses the stored event text and returns its custom_field object, which holds the action,
     * type and information being checked.
     */
    private static JSONObject customField(EventBean bean) throws Exception {
        return new JSONObject(bean.getEvent()).getJSONObject("custom_field");
    }
}
