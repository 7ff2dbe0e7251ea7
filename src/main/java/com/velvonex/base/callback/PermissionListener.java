package com.velvonex.base.callback;

import java.util.List;

/**
 * The result of a runtime permission request.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
