package com.galratro.core.server.application;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the union server whether this game has a newer build, and posts the SDK's other union
 * calls (accounts, dialogs).
 */
public class ApplicationManager {

    /** Union server address; the system property union.server.url points it elsewhere. */
    public static String unionUrl() {
        return System.getProperty("union.server.url", "http://127.0.0.1:18765");
    }

    /**
     * Posts the package and version code to /union/app/update. onSuccess gets the answer's data
     * object ("tips", "url", "type": 0 none, 1 forced, 2 optional), onFailure the message.
     */
    public void updateApplication(final Context context, final UnionCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("package", context.getPackageName());
            body.put("version_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            callBack.onFailure("检查更新失败：" + e.getMessage());
            return;
        }
        post("/union/app/update", body, callBack);
    }

    /**
     * Posts a JSON body to a union server path on a worker thread; onSuccess gets the answer's data
     * object when its code is 200, else onFailure its message. Both run on that worker thread.
     */
    public static void post(final String path, final JSONObject body, final UnionCallBack<JSONObject> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = request(path, body);
                } catch (Exception e) {
                    callBack.onFailure("网络异常：" + e.getMessage());
                    return;
                }
                if (answer.optInt("code") == 200) {
                    callBack.onSuccess(answer.optJSONObject("data"));
                } else {
                    callBack.onFailure(answer.optString("message"));
                }
            }
        }, "union" + path).start();
    }

    private static JSONObject request(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(unionUrl() + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new Exception("HTTP " + connection.getResponseCode());
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return new JSONObject(in.readLine());
        } finally {
            connection.disconnect();
        }
    }
}
