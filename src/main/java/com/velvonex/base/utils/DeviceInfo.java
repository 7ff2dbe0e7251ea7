/*
 * Reads device facts for the SDK's reports from Build constants, system services, settings and the
 * network interfaces, fresh on each call, since no value is cached in a field. getDeviceInfo
 * gathers a subset of them into one JSON object under short keys. Two values live in
 * SharedPreferencesHelper: getUd creates its random id on the first call and reuses it, and the
 * oaid is only read here, under "android_oaid". Several lookups that need a permission or a
 * service catch the failure and give "", while getLocation gives null.
 */
package com.velvonex.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the SDK reports about the device. Values that need a permission or service the device
 * does not give come back as "".
 */
public class DeviceInfo {
    /**
     * Preferences key of the id made by getUd; once the app's data is cleared the key is gone and
     * a new id is made.
     */
    private static final String UDID_KEY = "VELVONEX_UDID";

    /** A stable id of this install on this device: md5 of the android id and the build. */
    public static String getClientId(Context context) {
        // Hashes the android id joined with Build.FINGERPRINT, so a new android id or a system
        // update that changes the fingerprint yields a different client id.
        return MD5Util.md5(getAndroidId(context) + Build.FINGERPRINT);
    }

    /** A random id made once per install and kept. */
    public static String getUd(Context context) {
        String udid = SharedPreferencesHelper.getString(context, UDID_KEY);
        // An empty stored value means no id yet: a UUID is made, saved under UDID_KEY, and every
        // later call returns the saved one.
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            SharedPreferencesHelper.save(context, UDID_KEY, udid);
        }
        return udid;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperatorName is called twice, once for the null check; no telephony service or
        // no name gives "".
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /** "wifi", "mobile" or "none". */
    @SuppressLint("MissingPermission")
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getCurrentWifiName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // A plain SSID comes back wrapped in double quotes, so every quote character is
            // removed: a network shown with quotes around Home becomes Home.
            return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        } catch (RuntimeException e) {
            // A runtime error from the Wi-Fi service gives "" instead of reaching the caller.
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        // Reads the runtime's http.agent system property, or "" when it is unset.
        return System.getProperty("http.agent", "");
    }

    public static boolean checkIsEmulator(Context context) {
        return EmuCheckUtil.mayOnEmulator(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can give null, which becomes "" so getClientId can concatenate it.
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            // No READ_PHONE_STATE, or Android 10+ where apps may not read it.
            return "";
        }
    }

    public static String getCpuModel() {
        return Build.HARDWARE;
    }

    /** Total bytes of the data partition. */
    public static String getRomSize() {
        // Builds a new StatFs on the data directory each call; the byte count is returned as a
        // decimal string.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailableRomSize() {
        // Bytes still available to apps on the same partition, as a decimal string.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public static String getRamSize(Context context) {
        return String.valueOf(memoryInfo(context).totalMem);
    }

    public static String getAvailableRamSize(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // Filled only when the ActivityManager exists; otherwise totalMem and availMem stay 0 and
        // both RAM sizes read "0".
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** The first IPv4 address that is not loopback, or "". */
    public static String getIp(Context context) {
        try {
            // Walks interfaces and addresses in the order the system lists them, so with Wi-Fi and
            // mobile data both up the interface listed first wins; IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SocketException while listing interfaces, is logged and falls
            // through to "".
            Log.e("getIp: " + e);
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Follows the current configuration, so it swaps with the height on rotation: a 1080x2340
        // portrait screen reports 2340 here in landscape.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getFinger() {
        return Build.FINGERPRINT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getRadio() {
        // getRadioVersion gives null when the baseband version is unknown; that becomes "".
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDefaultInputMethod(Context context) {
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime == null ? "" : ime;
    }

    /** The package that opens web links by default, or "". */
    public static String getDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    public static boolean isSupportMagnetic(Context context) {
        return hasSensor(context, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public static boolean isSupportGyroscope(Context context) {
        return hasSensor(context, Sensor.TYPE_GYROSCOPE);
    }

    public static boolean isSupportMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private static boolean hasSensor(Context context, int type) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service and a missing sensor of that type both give false.
        return sm != null && sm.getDefaultSensor(type) != null;
    }

    /** "latitude,longitude" of the last known position, or null when none is known or allowed. */
    @SuppressLint("MissingPermission")
    public static String getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            // Only enabled providers are asked, in the order getProviders lists them; the first
            // one with a cached fix wins even if a later provider's fix is newer, and no new fix
            // is requested.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (RuntimeException e) {
            // Without location permission getLastKnownLocation throws a SecurityException, which
            // is logged so the method returns null.
            Log.e("getLocation: " + e);
        }
        return null;
    }

    /** The "device" object attached to every reported event. */
    public static JSONObject getDeviceInfo(Context context) {
        // Each call queries every source again, including the interface scan and two StatFs reads,
        // and getUd may write preferences on the first call.
        JSONObject device = new JSONObject();
        try {
            device.put("clientid", getClientId(context));
            device.put("udid", getUd(context));
            device.put("androidid", getAndroidId(context));
            device.put("imei", getIMEI(context));
            // The oaid is only read here; whatever getString returns for an unset key is sent as
            // is.
            device.put("oaid", SharedPreferencesHelper.getString(context, "android_oaid"));
            device.put("brand", getBrand());
            device.put("devicename", getDeviceName());
            device.put("systemversion", getSystemVersion());
            // "os" is the constant "2" in every object built here.
            device.put("os", "2");
            // Width and height joined by "|", e.g. "1080|2340" in portrait.
            device.put("screensize", getScreenWidth(context) + "|" + getScreenHeight(context));
            device.put("op", getNetworkOperatorName(context));
            device.put("net", getNetType(context));
            device.put("ip", getIp(context));
            // Put as a JSON boolean; every other value in this object is a string.
            device.put("emulator", checkIsEmulator(context));
            device.put("cpu_model", getCpuModel());
            device.put("ram_size", getRamSize(context));
            device.put("rom_size", getRomSize());
        } catch (JSONException e) {
            // Reached only if a put fails; the object is still returned with the keys put before
            // the failure.
            e.printStackTrace();
        }
        return device;
    }
}
