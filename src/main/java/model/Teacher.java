package model;

/**
 * A recommended teacher: entity.Teacher under the name the recommendation uses.
 */
public class Teacher extends entity.Teacher {
}
