/*
 * Runs Task objects on a shared cached pool of daemon threads and posts each outcome to the main
 * thread through MainThreadPoster. There, finish drops the outcome if the task was cancelled or
 * its context is gone; otherwise it calls onWorkDone or onError, then onEnd. Tagged tasks stay in
 * running until they finish so that cancel(tag) can flag them, and delayed starts wait in pending,
 * keyed by tag, so that a new delayed start or a cancel can withdraw them. All the execute
 * variants go through start and differ only in the tag they pass.
 */
package com.nordabex.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.nordabex.android.common.util.MainThreadPoster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks: the work off the main thread, the results on the main thread. A task started for a
 * screen that has gone (a finished activity, or a tag that was cancelled) does not call back. The
 * same task may be run again once it has ended.
 */
public class TaskRunner {

    /**
     * Marks an untracked task, which never enters running and so cannot be reached by cancel.
     */
    private static final int NO_TAG = Integer.MIN_VALUE;

    /**
     * A cached pool creates a thread for each concurrent task with no upper bound and reuses idle
     * threads.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "task");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Tasks started with a tag and not ended yet, and delayed starts not due yet. */
    private static final List<Task> running = new ArrayList<Task>();
    /**
     * Maps a tag to the Runnable posted for its delayed start, so that cancel can remove that
     * exact callback from the poster.
     */
    private static final SparseArray<Runnable> pending = new SparseArray<Runnable>();

    /**
     * A unit of work: {@link #doWork()} off the main thread, then on the main thread
     * {@link #onWorkDone()} or, when either failed, {@link #onError()}, and {@link #onEnd()} in
     * both cases.
     */
    public abstract static class Task {
        /**
         * A weak reference, so a closed screen can be collected while its task still runs. A
         * cleared reference counts as gone.
         */
        private WeakReference<Context> owner;
        private int tag = NO_TAG;
        /**
         * Volatile because cancel may set it on a different thread from the main thread, where
         * finish reads it.
         */
        private volatile boolean cancelled;

        protected abstract void doWork() throws Exception;

        protected abstract void onWorkDone() throws Exception;

        public void onError() {
        }

        public void onEnd() {
        }

        private boolean isGone() {
            if (cancelled) {
                return true;
            }
            Context context = owner.get();
            // A context that is not an activity, such as the application, counts as gone only once
            // it has been collected.
            return context == null || context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
        }
    }

    /** A task that a screen sets up once and starts again whenever it needs the data. */
    public abstract static class ConfTask extends Task {
    }

    public static void execute(Context context, Task task) {
        start(context, NO_TAG, task);
    }

    public static void execute(Context context, int tag, Task task) {
        start(context, tag, task);
    }

    public static void executeAsync(Context context, ConfTask task) {
        start(context, NO_TAG, task);
    }

    public static void executeLoader(Context context, int tag, Task loader) {
        start(context, tag, loader);
    }

    public static void executeTagged(Context context, int tag, Task task) {
        start(context, tag, task);
    }

    /** Starts the task after the delay; a start of the same tag that is still waiting is dropped. */
    public static void executeTaggedDelayed(final Context context, final int tag, final Task task, long delayMillis) {
        // Cancelling first withdraws the tag's waiting start and flags any of its tasks already
        // running, so only the newest call reports back.
        cancel(tag);
        Runnable start = new Runnable() {
            @Override
            public void run() {
                // Removing the entry before starting means a later cancel flags the running task
                // instead of looking for a callback that has already fired.
                pending.remove(tag);
                start(context, tag, task);
            }
        };
        pending.put(tag, start);
        MainThreadPoster.getInstance().postDelayed(start, delayMillis);
    }

    public static void runDelayed(Context context, int tag, Task task, long delayMillis) {
        executeTaggedDelayed(context, tag, task, delayMillis);
    }

    /** Runs a task that belongs to no screen but to the app; its results are posted through the poster. */
    public static void run(MainThreadPoster poster, Task task) {
        // The poster argument is unused. With the application context as owner and no tag, the
        // result is not dropped as gone.
        start(MainThreadPoster.getAppContext(), NO_TAG, task);
    }

    /** The tasks of the tag, waiting or running, will not call back. */
    public static void cancel(int tag) {
        Runnable start = pending.get(tag);
        if (start != null) {
            MainThreadPoster.getInstance().removeCallbacks(start);
            pending.remove(tag);
        }
        synchronized (running) {
            for (Task task : running) {
                if (task.tag == tag) {
                    // Flagging does not stop doWork; it only keeps finish from calling back.
                    task.cancelled = true;
                }
            }
        }
    }

    /** Starts the task for its screen; with no screen (a page no longer shown) it does not run. */
    private static void start(Context context, int tag, final Task task) {
        if (context == null) {
            LogUtil.debug("task without a screen dropped");
            return;
        }
        // Resetting owner, tag and the cancelled flag here is what lets one Task object be started
        // again after it has ended.
        task.owner = new WeakReference<Context>(context);
        task.tag = tag;
        task.cancelled = false;
        if (tag != NO_TAG) {
            synchronized (running) {
                running.add(task);
            }
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                boolean worked;
                try {
                    // Only Exception is caught; a failure turns into onError on the main thread.
                    task.doWork();
                    worked = true;
                } catch (Exception e) {
                    LogUtil.debug("task failed: " + e);
                    worked = false;
                }
                final boolean success = worked;
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(task, success);
                    }
                });
            }
        });
    }

    private static void finish(Task task, boolean success) {
        synchronized (running) {
            // The task is removed before the gone check, so a dropped task does not stay in the
            // list.
            running.remove(task);
        }
        if (task.isGone()) {
            return;
        }
        if (success) {
            try {
                task.onWorkDone();
            } catch (Exception e) {
                LogUtil.error("task result", e);
                // An exception from onWorkDone also leads to onError, so onError can follow a
                // partly run onWorkDone.
                success = false;
            }
        }
        if (!success) {
            task.onError();
        }
        // onEnd follows both success and failure, but does not run when the task is gone.
        task.onEnd();
    }
}
