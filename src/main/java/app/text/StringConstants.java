package app.text;

class StringConstants {
    private static final String emptyText = "";
    private static final String blankText = "";
}
