/*
 * Provides SettingsBase defaults by passing a fixed string and limit to its constructor.
 */
package app.settings;

public class InfoDefaults extends SettingsBase{
    private final static int DEFAULT_LIMIT = 26024;
    private final static String string = "";

    public InfoDefaults()
    {
        super(string, DEFAULT_LIMIT);
    }
}
