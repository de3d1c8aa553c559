/*
 * Checks how TaskRunner hands work between threads and when it drops callbacks. Each Noted task
 * adds one string per hook to the shared calls list, such as "a work false", so a single list
 * shows both the order of the hooks and the thread each ran on. settle waits for doWork, pauses
 * briefly, then runs the main looper so that onWorkDone and onEnd can fire before the list is
 * compared.
 */
package com.nordabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Work off the main thread, results on it, and none for an owner or tag that has gone. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    /**
     * Copy-on-write because doWork adds to this list from a worker thread while the test thread
     * reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private class Noted extends TaskRunner.Task {
        final String name;
        final CountDownLatch worked = new CountDownLatch(1);

        Noted(String name) {
            this.name = name;
        }

        @Override
        protected void doWork() {
            calls.add(name + " work " + Looper.getMainLooper().isCurrentThread());
            worked.countDown();
        }

        @Override
        protected void onWorkDone() {
            calls.add(name + " done " + Looper.getMainLooper().isCurrentThread());
        }

        @Override
        public void onEnd() {
            calls.add(name + " end");
        }

        void settle() throws InterruptedException {
            assertTrue(worked.await(5, TimeUnit.SECONDS));
            // The latch opens inside doWork, so the task's return and any post back to the main
            // thread may still be pending. The pause lets them land before idle drains the queue.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void workRunsOffTheMainThreadAndResultsOnIt() throws InterruptedException {
        Noted task = new Noted("a");
        TaskRunner.execute(RuntimeEnvironment.getApplication(), task);
        task.settle();
        assertEquals("[a work false, a done true, a end]", calls.toString());
    }

    @Test
    public void finishedScreenGetsNoCallback() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Noted task = new Noted("a");
        TaskRunner.execute(activity, task);
        activity.finish();
        task.settle();
        assertEquals("[a work false]", calls.toString());

        // a page that has no screen any more (getActivity() is null) starts nothing
        Noted orphan = new Noted("b");
        // A null owner is expected to start nothing, so doWork never runs and the latch stays
        // closed through the 200 ms wait.
        TaskRunner.execute(null, orphan);
        assertFalse(orphan.worked.await(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cancelledTagGetsNoCallbackAndADelayedStartIsReplaced() throws InterruptedException {
        Noted tagged = new Noted("tagged");
        TaskRunner.executeTagged(RuntimeEnvironment.getApplication(), 7, tagged);
        TaskRunner.cancel(7);
        tagged.settle();
        assertEquals("[tagged work false]", calls.toString());

        calls.clear();
        Noted first = new Noted("first");
        Noted second = new Noted("second");
        // Both calls use key 10010 and a 500 ms delay. Idling 600 ms of looper time passes that
        // delay, and only second is expected to run, so the later call must replace the pending
        // one.
        TaskRunner.runDelayed(RuntimeEnvironment.getApplication(), 10010, first, 500);
        TaskRunner.runDelayed(RuntimeEnvironment.getApplication(), 10010, second, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        second.settle();
        assertEquals("[second work false, second done true, second end]", calls.toString());
    }
}
