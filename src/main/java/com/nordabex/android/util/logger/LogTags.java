/*
 * Holds the enum of log categories, whose only value is image.
 */
package com.nordabex.android.util.logger;

/**
 * Categories under which crash-report logs are filed.
 */
public class LogTags {

    public enum LogCategory {
        image
    }
}
