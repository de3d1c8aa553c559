package app.text;

class StringConstants {
    private static final String EMPTY = "";
    private static final String EMPTY_SECOND = "";
    private static final String EMPTY_THIRD = "";
}
