package com.ut.mini.core.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide singleton that passes Activity callbacks on to listeners and turns the count of
 * started activities into foreground and background events.
 */
@TargetApi(14)
public class ForegroundMonitor
  implements Application.ActivityLifecycleCallbacks
{
  private static ForegroundMonitor instance = null;
  private int activityCount = 0;
  private TimerTask backgroundTask;
  private boolean inForeground = false;
  /**
   * Guarded by listenersLock. Listeners must not add or remove listeners from inside a callback,
   * because the fail-fast iterator used for dispatch would throw.
   */
  private List<ActivityLifecycleListener> listeners = new LinkedList<ActivityLifecycleListener>();
  private Object listenersLock = new Object();
  private Timer timer = null;
  private Object timerLock = new Object();
  
  private ForegroundMonitor() {}
  
  public static synchronized ForegroundMonitor getInstance()
  {
    if (instance == null) {
      instance = new ForegroundMonitor();
    }
    return instance;
  }
  
  public void addListener(ActivityLifecycleListener paramActivityLifecycleListener)
  {
    // Null is ignored. Duplicates are kept, so a listener added twice is called twice, and remove
    // drops only one copy.
    if (paramActivityLifecycleListener == null) {
      return;
    }
    synchronized (this.listenersLock)
    {
      this.listeners.add(paramActivityLifecycleListener);
      return;
    }
  }
  
  /**
   * A cancelled Timer cannot schedule again, so it is dropped and a fresh one is made for the next
   * check.
   */
  private void cancelTimer()
  {
    synchronized (this.timerLock)
    {
      if (this.timer != null)
      {
        this.timer.cancel();
        this.timer = null;
      }
      return;
    }
  }
  
  public void onActivityCreated(Activity paramActivity, Bundle paramBundle)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().onCreated(paramActivity, paramBundle);
      }
    }
  }
  
  public void onActivityDestroyed(Activity paramActivity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().onDestroyed(paramActivity);
      }
    }
  }
  
  public void onActivityPaused(Activity paramActivity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().onPaused(paramActivity);
      }
    }
  }
  
  public void onActivityResumed(Activity paramActivity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().onResumed(paramActivity);
      }
    }
  }
  
  public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
      while (localIterator.hasNext()) {
        localIterator.next().onSaveInstanceState(paramActivity, paramBundle);
      }
    }
  }
  
  /**
   * Cancelling first drops any pending background check. A stop followed by a start within a
   * second, such as switching activities, never reports background.
   */
  public void onActivityStarted(Activity paramActivity)
  {
    cancelTimer();
    this.activityCount += 1;
    // onForeground fires only on the transition, not for every started activity.
    if (!this.inForeground) {
      synchronized (this.listenersLock)
      {
        Iterator<ActivityLifecycleListener> localIterator = this.listeners.iterator();
        while (localIterator.hasNext()) {
          localIterator.next().onForeground();
        }
      }
    }
    this.inForeground = true;
  }
  
  public void onActivityStopped(Activity paramActivity)
  {
    this.activityCount -= 1;
    if (this.activityCount == 0)
    {
      // Report the app as backgrounded only if no activity starts again within a second
      cancelTimer();
      // Only one check is pending at a time, and each check runs on a new Timer thread.
      this.backgroundTask = new BackgroundCheckTask();
      this.timer = new Timer();
      this.timer.schedule(this.backgroundTask, 1000L);
    }
  }
  
  public void removeListener(ActivityLifecycleListener paramActivityLifecycleListener)
  {
    if (paramActivityLifecycleListener == null) {
      return;
    }
    synchronized (this.listenersLock)
    {
      this.listeners.remove(paramActivityLifecycleListener);
      return;
    }
  }
  
  private class BackgroundCheckTask
    extends TimerTask
  {
    private BackgroundCheckTask() {}
    
    /**
     * Runs on the Timer's own thread, not the main thread, so onBackground listeners must not
     * touch views directly.
     */
    public void run()
    {
      // Under the timer's lock, so that an activity started meanwhile either cancelled this check
      // before it runs or reports foreground after it.
      synchronized (ForegroundMonitor.this.timerLock)
      {
        if ((ForegroundMonitor.this.timer == null) || (ForegroundMonitor.this.backgroundTask != this)) {
          return;
        }
        // Cleared before notifying so that the next onActivityStarted reports foreground again.
        ForegroundMonitor.this.inForeground = false;
        synchronized (ForegroundMonitor.this.listenersLock)
        {
          Iterator<ActivityLifecycleListener> localIterator = ForegroundMonitor.this.listeners.iterator();
          while (localIterator.hasNext()) {
            localIterator.next().onBackground();
          }
        }
      }
    }
  }
}
