package com.velvonex.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game resources bundled in the app's assets under game_res/. The list game_res/game_res.json
 * gives the CDN address the game loads from ("cdn_url") and the version of each bundled file
 * ("res": path -> version). A request for <cdn_url><path>?v=<version> is served from the bundle
 * when the versions match.
 */
public class GameResourceUtil {
    private static final String DIR = "game_res/";
    private static final String LIST = DIR + "game_res.json";

    private GameResourceUtil() {
    }

    /** The bundled paths and their versions; null when no list is bundled. */
    public static Map<String, String> gameResObjectToHashMap(Context context) {
        JSONObject list = readList(context);
        JSONObject res = list == null ? null : list.optJSONObject("res");
        if (res == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = res.keys();
        while (keys.hasNext()) {
            String path = keys.next();
            map.put(path, res.optString(path));
        }
        return map;
    }

    public static String getBaseCDNUrl(Context context) {
        JSONObject list = readList(context);
        return list == null ? "" : list.optString("cdn_url");
    }

    /** The file extension of the url's path: "html", "jpg", "png", "js" or another. */
    public static String getResTypeWithURL(String url) {
        String path = url.split("[?#]")[0];
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase() : "";
    }

    public static String getGameResVersion(Map<String, String> map, String path) {
        return map.get(path);
    }

    /** The bundled file, or null when it is missing. */
    public static InputStream getLocalGameRes(Context context, String path) {
        try {
            return context.getAssets().open(DIR + path);
        } catch (IOException e) {
            Log.e("no local game resource " + path);
            return null;
        }
    }

    private static JSONObject readList(Context context) {
        try (InputStream in = context.getAssets().open(LIST)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
