/*
 * Thin wrapper over GradeFormatter's lookup, so an unknown code likewise gives an empty string.
 */
package model;

import android.content.Context;

/**
 * Texts of the models for the lists.
 */
public class UiUtils {

    /** The grade's name, as GradeFormatter gives it. */
    public static String getGradeName(Context context, int grade) {
        return GradeFormatter.getGradeText(context, grade);
    }
}
