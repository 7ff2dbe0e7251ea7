package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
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
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity open = it.next().get();
            if (open == null || open == activity) {
                it.remove();
            }
        }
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
