/*
 * Checks runtime permissions. When any permission is missing, it requests them through a viewless
 * support Fragment added to the activity. That fragment's onRequestPermissionsResult folds the
 * results into one yes or no, removes itself and calls the PermissionCallback. The activity given
 * to request must be a FragmentActivity, or the cast throws; openAppSettings is the route left
 * once the student has denied.
 */
package com.nordabex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtil {

    /** The answer to a request. */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions the app does not hold yet; the callback hears whether all are
     * granted (at once when they already are). The answer comes to a page without a view that
     * the request adds to the activity.
     */
    public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        boolean held = true;
        for (String permission : permissions) {
            // Every permission must be held. One missing permission sends the whole array to the
            // system, including those already granted.
            held &= hasPermission(activity, permission);
        }
        if (held) {
            callback.onPermissionGranted();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(request, "permission_request").commitNow();
        // Relies on commitNow having attached the fragment, since requestPermissions on a fragment
        // that is not attached throws IllegalStateException.
        request.requestPermissions(permissions, requestCode);
    }

    /** Opens the system's settings page of the app, where the student can grant what was denied. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Receives the answer to one request, hands it to the callback and goes away. */
    public static class RequestFragment extends Fragment {
        /**
         * Set only by request, so a fragment recreated by the system has a null callback, which
         * the check below handles.
         */
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system sends when a request is interrupted, counts
            // as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // commitAllowingStateLoss lets the removal proceed even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                if (granted) {
                    callback.onPermissionGranted();
                } else {
                    callback.onPermissionDenied();
                }
            }
        }
    }
}
