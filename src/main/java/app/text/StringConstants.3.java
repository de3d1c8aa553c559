package app.text;

class StringConstants {
    private static final String EMPTY = "";
}
