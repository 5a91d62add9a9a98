/*
 * A process-wide singleton asks for the runtime permissions that are not granted yet and keeps
 * each caller's action in a pending list until the answers arrive.
 * requestPermissionsIfNecessaryForResult filters out granted permissions. When nothing is missing
 * it posts onGranted at once; otherwise it records a pending entry and posts the system request.
 * notifyPermissionsChange settles the entries the answer covers. Every callback is posted to the
 * main looper, and both methods that touch the list are synchronized.
 */
package com.landatix.baicai.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions that are not granted yet. Each action waits for all of its
 * permissions; the activity that asked hands the answers to notifyPermissionsChange.
 */
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Holds the entries waiting for answers; an entry leaves the list at its first denial, or once
     * all of its permissions have been answered.
     */
    private final List<Pending> mPending = new ArrayList<>();

    private static class Pending {
        final List<String> permissions;
        final PermissionsResultAction action;

        Pending(List<String> permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] permissions = new String[0];
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none; the empty array then
            // leads straight to onGranted.
            if (info.requestedPermissions != null) permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the empty array likewise ends in onGranted.
            e.printStackTrace();
        }
        requestPermissionsIfNecessaryForResult(activity, permissions, action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(final Activity activity, String[] permissions,
                                                                     final PermissionsResultAction action) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // onGranted is posted rather than called, so it runs later on the main thread, not
            // inside this call.
            mMain.post(action::onGranted);
            return;
        }
        mPending.add(new Pending(missing, action));
        // The request code is fixed at 1; notifyPermissionsChange does not check it.
        mMain.post(() -> ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1));
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // results is matched to permissions by position.
        List<String> asked = Arrays.asList(permissions);
        for (Iterator<Pending> it = mPending.iterator(); it.hasNext(); ) {
            final Pending pending = it.next();
            for (final String permission : pending.permissions) {
                int index = asked.indexOf(permission);
                if (index < 0) continue;
                // For example, with an entry waiting on [CAMERA, STORAGE] and an answer that
                // denies CAMERA, the entry is removed and onDenied(CAMERA) is posted; the break
                // means onDenied fires once per entry.
                if (results[index] != PackageManager.PERMISSION_GRANTED) {
                    it.remove();
                    mMain.post(() -> pending.action.onDenied(permission));
                    break;
                }
            }
        }
        // Only entries with no denial remain here. One counts as granted when every permission it
        // waited on appears in this answer, so an answer that covers only part of its list leaves
        // it pending.
        for (Iterator<Pending> it = mPending.iterator(); it.hasNext(); ) {
            final Pending pending = it.next();
            if (asked.containsAll(pending.permissions)) {
                it.remove();
                mMain.post(pending.action::onGranted);
            }
        }
    }
}
