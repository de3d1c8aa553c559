/*
 * Maps a text value to one or more character arrays by testing it against fixed literals in a
 * chain of equality checks.
 */
package app.text;

class StringConstants {
    private static final String emptyText = "";
    private static final String blankText = "";
    private static final String emptyString = "";
    private static final String EMPTY = "";
    private static final String EMPTY_SECOND = "";
    private static final String EMPTY_THIRD = "";

    // Returns the character arrays that belong to the given text, or null when none match.
    public static char[][] lookupChars(String value) {
        // Stays null unless a branch assigns it, so an argument that matches no literal yields
        // null and the caller must check for it.
        char[][] buttonTexts = null;
        // Calls equals on the argument, so a null value throws NullPointerException before any
        // branch runs; branches are tested top to bottom and the first match wins.
        if (value.equals("")) {
            // Each call builds new arrays, since toCharArray returns a fresh copy, so a caller may
            // change the result without affecting later calls.
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            // Branches differ in how many arrays they return (this one returns two), so callers
            // should not assume a fixed length.
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()

            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray(),
                    "".toCharArray()
            };
        }
        else if (value.equals("")) {
            buttonTexts = new char[][]{
                    "".toCharArray()
            };
        }
        return buttonTexts;
    }
}
