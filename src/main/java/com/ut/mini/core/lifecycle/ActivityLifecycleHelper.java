/*
 * Static entry points to the ForegroundMonitor singleton. registerCallbacks hooks it into an
 * Application's activity lifecycle, and addListener and removeListener manage its listeners; null
 * arguments are ignored. Listeners receive events only after registerCallbacks has run with a
 * non-null application.
 */
package com.ut.mini.core.lifecycle;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

public class ActivityLifecycleHelper
{
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void addListener(ActivityLifecycleListener listener)
  {
    if (listener != null) {
      ForegroundMonitor.getInstance().addListener(listener);
    }
  }
  
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void registerCallbacks(Application application)
  {
    if (application == null) {
      return;
    }
    application.registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
  }
  
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void removeListener(ActivityLifecycleListener listener)
  {
    if (listener != null) {
      ForegroundMonitor.getInstance().removeListener(listener);
    }
  }
}
