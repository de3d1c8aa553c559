package model;

import com.nordabex.android.studentphone.R;

/**
 * The subjects by their codes: 0 other, 1 Chinese, 2 maths, 3 English, 4 chemistry, 5 physics,
 * 6 biology, 7 politics, 8 history, 9 geography.
 */
public class SubjectUtil {

    private static final int[] SUBJECT_NAMES = {R.string.subject_other, R.string.subject_yuwen, R.string.subject_math,
            R.string.subject_english, R.string.subject_huaxue, R.string.subject_wuli, R.string.subject_sw,
            R.string.subject_zz, R.string.subject_ls, R.string.subject_dl};

    /** The subject's name; an unknown code is "other". */
    public static int getSubjectName(int subject) {
        return subject > 0 && subject < SUBJECT_NAMES.length ? SUBJECT_NAMES[subject] : R.string.subject_other;
    }
}
