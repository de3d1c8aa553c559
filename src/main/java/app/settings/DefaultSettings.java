package app.settings;

public class DefaultSettings extends SettingsBase{
    private static final int codeLimit = 23884;
    private static final String string = "";

    // Passes fixed default values up to the superclass.
    public DefaultSettings() {
        super(string, codeLimit);
    }
}
