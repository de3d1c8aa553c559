package app.settings;

public class LongClassSecondPart extends SettingsBase {
    private static final int DEFAULT_CODE = 47112;

    private static final String string = "";

    // Passes an empty key and a fixed value to the base class.
    public LongClassSecondPart() {
        super(string, DEFAULT_CODE);
    }
}
