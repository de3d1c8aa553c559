package com.nordabex.android.common.util;

import android.Manifest;

import com.nordabex.android.util.PermissionUtil;

/**
 * What the device allows the lessons.
 */
public class DeviceUtil {

    /** The permissions a lesson needs: storage, camera, microphone and phone state. */
    private static final String[] LESSON_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS};

    /** Whether the app holds every permission a lesson needs. */
    public static boolean hasPermissions() {
        for (String permission : LESSON_PERMISSIONS) {
            if (!PermissionUtil.hasPermission(MainThreadPoster.getAppContext(), permission)) {
                return false;
            }
        }
        return true;
    }
}
