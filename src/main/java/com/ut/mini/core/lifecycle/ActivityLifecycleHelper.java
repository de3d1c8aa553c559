package com.ut.mini.core.lifecycle;

import android.annotation.TargetApi;
import android.app.Application;

/**
 * Static entry point to the shared ForegroundMonitor; null arguments are ignored.
 */
public class ActivityLifecycleHelper
{
  @TargetApi(14)
  public static void addListener(ActivityLifecycleListener paramActivityLifecycleListener)
  {
    if (paramActivityLifecycleListener != null) {
      ForegroundMonitor.getInstance().addListener(paramActivityLifecycleListener);
    }
  }
  
  /**
   * Listeners receive nothing until the monitor has been registered with the Application here.
   */
  @TargetApi(14)
  public static void registerCallbacks(Application paramApplication)
  {
    if (paramApplication == null) {
      return;
    }
    paramApplication.registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
  }
  
  @TargetApi(14)
  public static void removeListener(ActivityLifecycleListener paramActivityLifecycleListener)
  {
    if (paramActivityLifecycleListener != null) {
      ForegroundMonitor.getInstance().removeListener(paramActivityLifecycleListener);
    }
  }
}
