/*
 * Keeps the grade in the private "user" preferences. The constructor reads it, giving 0 when
 * unset; setGrade changes only the field, and nothing is stored until save.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordabex.android.common.util.MainThreadPoster;

/**
 * The student's settings kept on the phone: the grade.
 */
public class UserConfig {
    private int grade;

    public UserConfig() {
        grade = prefs().getInt("grade", 0);
    }

    private static SharedPreferences prefs() {
        return MainThreadPoster.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void save() {
        // apply writes asynchronously and reports no failure.
        prefs().edit().putInt("grade", grade).apply();
    }
}
