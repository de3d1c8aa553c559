package app.settings;

public class DefaultSettings extends SettingsBase {

    // Passes fixed default values up to the superclass.
    public DefaultSettings() {
        super("", 23884);
    }
}
