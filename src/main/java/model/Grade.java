/*
 * Pairs a grade code with its display name, as GradeParser reads each grade_list entry.
 */
package model;

/**
 * A school grade: its code and its name.
 */
public class Grade {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Code, a space, then the name: id 101 with name X gives "101 X", and a null name prints
        // as "null".
        return id + " " + name;
    }
}
