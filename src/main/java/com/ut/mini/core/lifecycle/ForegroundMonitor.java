/*
 * A process-wide singleton registered as the Application's activity lifecycle callbacks. It passes
 * each activity event on to every listener and works out app-level foreground and background
 * transitions. Activity starts increment a counter and stops decrement it. While not marked
 * foreground, a start fires onForeground. When the count falls to zero, a one-second Timer runs
 * BackgroundCheckTask, which fires onBackground unless a start cancelled the timer first. The
 * listener list is guarded by listenersLock, and the timer fields by timerLock.
 */
package com.ut.mini.core.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ForegroundMonitor
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * Created lazily by getInstance under the class lock.
   */
  private static ForegroundMonitor instance = null;
  /**
   * Started activities minus stopped activities.
   */
  private int activityCount = 0;
  private TimerTask backgroundTask;
  /**
   * Starts false, so the first activity start fires onForeground; only BackgroundCheckTask sets it
   * back to false.
   */
  private boolean inForeground = false;
  /**
   * A plain list, so adding the same listener twice means it is called twice, and each
   * removeListener drops one occurrence.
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
  
  public void addListener(ActivityLifecycleListener listener)
  {
    if (listener == null) {
      return;
    }
    synchronized (this.listenersLock)
    {
      this.listeners.add(listener);
    }
  }
  
  private void cancelTimer()
  {
    synchronized (this.timerLock)
    {
      if (this.timer != null)
      {
        this.timer.cancel();
        this.timer = null;
      }
    }
  }
  
  public void onActivityCreated(Activity activity, Bundle savedInstanceState)
  {
    // Listeners run while the lock is held and the list is iterated in place, so a callback must
    // not add or remove listeners; doing so would throw ConcurrentModificationException.
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        iterator.next().onCreated(activity, savedInstanceState);
      }
    }
  }
  
  public void onActivityDestroyed(Activity activity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        iterator.next().onDestroyed(activity);
      }
    }
  }
  
  public void onActivityPaused(Activity activity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        iterator.next().onPaused(activity);
      }
    }
  }
  
  public void onActivityResumed(Activity activity)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        iterator.next().onResumed(activity);
      }
    }
  }
  
  public void onActivitySaveInstanceState(Activity activity, Bundle outState)
  {
    synchronized (this.listenersLock)
    {
      Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
      while (iterator.hasNext()) {
        iterator.next().onSaveInstanceState(activity, outState);
      }
    }
  }
  
  public void onActivityStarted(Activity activity)
  {
    // Cancels a pending background check. Example: activity A stops, the count goes 1 to 0 and the
    // check is scheduled; B starts 200 ms later, the timer is cancelled and the count is 1.
    // inForeground is still true, so neither onBackground nor onForeground fires.
    cancelTimer();
    this.activityCount += 1;
    if (!this.inForeground) {
      synchronized (this.listenersLock)
      {
        Iterator<ActivityLifecycleListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          iterator.next().onForeground();
        }
      }
    }
    this.inForeground = true;
  }
  
  public void onActivityStopped(Activity activity)
  {
    this.activityCount -= 1;
    if (this.activityCount == 0)
    {
      // Report the app as backgrounded only if no activity starts again within a second
      cancelTimer();
      // A new Timer is made each time because a cancelled Timer cannot schedule tasks again.
      this.backgroundTask = new BackgroundCheckTask();
      this.timer = new Timer();
      this.timer.schedule(this.backgroundTask, 1000L);
    }
  }
  
  public void removeListener(ActivityLifecycleListener listener)
  {
    if (listener == null) {
      return;
    }
    synchronized (this.listenersLock)
    {
      this.listeners.remove(listener);
    }
  }
  
  private class BackgroundCheckTask
    extends TimerTask
  {
    public void run()
    {
      // Under the timer's lock, so that an activity started meanwhile either cancelled this check
      // before it runs or reports foreground after it.
      synchronized (ForegroundMonitor.this.timerLock)
      {
        // Timer.cancel does not stop a task that has already begun, so a task whose timer was
        // cancelled, or that a newer check has replaced, quits without reporting.
        if ((ForegroundMonitor.this.timer == null) || (ForegroundMonitor.this.backgroundTask != this)) {
          return;
        }
        ForegroundMonitor.this.inForeground = false;
        synchronized (ForegroundMonitor.this.listenersLock)
        {
          Iterator<ActivityLifecycleListener> iterator = ForegroundMonitor.this.listeners.iterator();
          while (iterator.hasNext()) {
            iterator.next().onBackground();
          }
        }
      }
    }
  }
}
