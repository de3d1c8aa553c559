/*
 * A sticky service whose binder is a LessonHost created in onCreate. onBind returns that host to
 * clients, and onDestroy releases it before the service ends.
 */
package com.nordabex.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nordabex.android.util.LogUtil;

import org.doubango.ngn.LessonHost;

public class LessonService
  extends Service
{
  private LessonHost mLessonHost;
  
  public IBinder onBind(Intent intent)
  {
    return this.mLessonHost;
  }
  
  public void onCreate()
  {
    super.onCreate();
    this.mLessonHost = new LessonHost(this);
  }
  
  public void onDestroy()
  {
    LogUtil.debug("MessageEvent onDestroy");
    if (this.mLessonHost != null)
    {
      // Releases the host and drops the reference only once, guarded by the null check.
      this.mLessonHost.release();
      this.mLessonHost = null;
    }
    super.onDestroy();
  }
  
  /**
   * Sticky, so the system restarts the service after killing it.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    return START_STICKY;
  }
}
