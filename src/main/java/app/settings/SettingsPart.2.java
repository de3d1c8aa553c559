package app.settings;

// Passes a fixed empty string and a fixed numeric value up to the superclass.
public class SettingsPart extends SettingsBase
{
    public SettingsPart()
    {
        super("", 0xB020);
    }
}
