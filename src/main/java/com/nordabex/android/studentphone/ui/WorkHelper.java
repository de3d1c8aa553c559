/*
 * Holds the listener type used to report that a homework is finished.
 */
package com.nordabex.android.studentphone.ui;

/**
 * What goes with doing homework.
 */
public class WorkHelper {

    /** Told when a homework is done, so that the list shows it anew. */
    public interface WorkFinishedListener {
        void onWorkFinished();
    }
}
