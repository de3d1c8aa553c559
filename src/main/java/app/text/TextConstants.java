/*
 * Declares private static final String constants in a package-private class, so they are
 * compile-time constants that only code inside this class can reference.
 */
package app.text;

class TextConstants {
    // Empty string constant
    private static final String EMPTY = "";
    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_TEXT2 = "";
    private static final String emptyTextA = "";
    private static final String emptyTextB = "";
    private static final String emptyTextC = "";
    private static final String emptyTextD = "";
    private static final String emptyTextE = "";

}
