/*
 * Stand-in for the channel API that H5GameActivity calls (the channel SDK can't be had here).
 * init answers initFlag (0, success, unless set otherwise), exit answers exitFlag (1, exit, unless
 * set otherwise); lifecycle and activity-result calls are accepted and recorded in calls.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChannelInterface {

    public static int initFlag = Integer.getInteger("channel.init.flag", 0);
    public static int exitFlag = Integer.getInteger("channel.exit.flag", 1);
    public static final List<String> calls = new ArrayList<>();

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        calls.add("init");
        cb.onFinished(initFlag, new JSONObject());
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        calls.add("exit");
        cb.onFinished(exitFlag, new JSONObject());
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
