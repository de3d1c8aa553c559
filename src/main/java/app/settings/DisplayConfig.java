/*
 * Configures the superclass only through its constructor, passing a fixed string and numeric code.
 */
package app.settings;

public class DisplayConfig extends SettingsBase {
    private static final int DEFAULT_CODE = 0xA078;
    private static final String string = "";

    public DisplayConfig() {
        super(string, DEFAULT_CODE);
    }
}
