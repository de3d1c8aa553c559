package com.ut.mini.core.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * onForeground and onBackground mark app-wide transitions; the other methods mirror single
 * activity callbacks one to one.
 */
public abstract interface ActivityLifecycleListener
{
  public abstract void onBackground();
  
  public abstract void onCreated(Activity paramActivity, Bundle paramBundle);
  
  public abstract void onDestroyed(Activity paramActivity);
  
  public abstract void onForeground();
  
  public abstract void onPaused(Activity paramActivity);
  
  public abstract void onResumed(Activity paramActivity);
  
  public abstract void onSaveInstanceState(Activity paramActivity, Bundle paramBundle);
}
