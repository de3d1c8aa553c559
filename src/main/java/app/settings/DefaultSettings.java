package app.settings;

public class DefaultSettings extends SettingsBase{
    private static final int codeLimit = 23884;
    private static final String string = "";
}
