package conf;

import api.StudentConfParser;

/**
 * The student's conf (common/get_student_conf): StudentConfParser under the name the main screen
 * uses.
 */
public class StudentConfProvider extends StudentConfParser {
}
