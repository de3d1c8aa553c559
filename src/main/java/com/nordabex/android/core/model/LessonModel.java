package com.nordabex.android.core.model;

/**
 * An item of a lesson's list: a homework or a courseware item.
 */
public interface LessonModel {
}
