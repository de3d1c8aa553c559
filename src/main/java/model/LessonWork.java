/*
 * Courseware entry that carries only its upload time, which WorkParser reads from each work_list
 * element and leaves at 0 when the key is absent.
 */
package model;

import com.nordabex.android.core.model.LessonModel;

/**
 * A courseware item of a lesson, ordered with the homework by upload time.
 */
public class LessonWork implements LessonModel {
    private int uploadTime;

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }
}
