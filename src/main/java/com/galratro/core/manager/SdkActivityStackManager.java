package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The union SDK's open screens, newest last. Each screen pushes itself when created.
 */
public class SdkActivityStackManager {

    private static final SdkActivityStackManager INSTANCE = new SdkActivityStackManager();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static SdkActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        stack.add(new WeakReference<>(activity));
    }

    /** Takes the top screen off the stack; the caller finishes it. */
    public synchronized WeakReference<Activity> popActivity() {
        return stack.isEmpty() ? new WeakReference<>(null) : stack.remove(stack.size() - 1);
    }

    public synchronized void removeActivity(Activity activity) {
        stack.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }

    /** Finishes every open SDK screen. */
    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(stack)) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        stack.clear();
    }
}
