package app.text;

class TextConstants {
    // Empty string constant
    private static final String EMPTY = "";

}
