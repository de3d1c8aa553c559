package plugins;

import android.app.Activity;

import com.nordabex.android.util.LogUtil;

/**
 * Stand-in for the plugin framework, which cannot be had: registering a screen only logs it.
 */
public class PluginHelper {

    public static void register(Activity activity) {
        LogUtil.debug("plugin stand-in: register " + activity);
    }

    public static void unregister(Activity activity) {
        LogUtil.debug("plugin stand-in: unregister " + activity);
    }
}
