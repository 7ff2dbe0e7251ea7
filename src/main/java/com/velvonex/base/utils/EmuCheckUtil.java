package com.velvonex.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;

/**
 * Emulator probes, each reported on its own by the simulator event.
 */
public class EmuCheckUtil {
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    /** True when any probe points to an emulator. */
    public static boolean mayOnEmulator(Context context) {
        return isEmulatorFromQemuFeatures() || isRunningInEmualtor() || notHasLightSensorManager(context)
                || checkIsNotRealPhone();
    }

    /** Real phones have a light sensor; most emulators have none. */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null || manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /** Files that only the qemu-based emulator has. */
    public static boolean isEmulatorFromQemuFeatures() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** A cpuinfo naming an Intel or AMD processor instead of an Arm one. */
    public static boolean checkIsNotRealPhone() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.contains("intel") || lower.contains("amd")) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** The build names of the emulator images. */
    public static boolean isRunningInEmualtor() {
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase(Locale.ROOT);
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase(Locale.ROOT);
        return hardware.contains("goldfish") || hardware.contains("ranchu")
                || fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    /** Emulators show a wired eth0 interface; phones do not. */
    public static boolean hasEth0Interface() {
        try {
            return NetworkInterface.getByName("eth0") != null;
        } catch (SocketException e) {
            return false;
        }
    }
}
