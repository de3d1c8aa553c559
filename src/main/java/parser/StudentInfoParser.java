package parser;

import provider.StudentInfoProvider;

/**
 * The student (stu_info/get_student_info): StudentInfoProvider under the name the mine tab uses.
 */
public class StudentInfoParser extends StudentInfoProvider {
}
