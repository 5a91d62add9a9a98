package com.landatix.baicai.runtimepermissions;

/**
 * The outcome of a permission request, told on the main thread.
 */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
