/*
 * Callbacks that ForegroundMonitor sends: each activity lifecycle event with its activity, plus
 * app-wide onForeground and onBackground transitions.
 */
package com.ut.mini.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleListener
{
  void onBackground();
  
  void onCreated(Activity activity, Bundle savedInstanceState);
  
  void onDestroyed(Activity activity);
  
  void onForeground();
  
  void onPaused(Activity activity);
  
  void onResumed(Activity activity);
  
  void onSaveInstanceState(Activity activity, Bundle outState);
}
