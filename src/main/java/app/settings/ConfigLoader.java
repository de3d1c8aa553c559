/*
 * Configures a SettingsBase instance by passing two fixed constants to its constructor.
 */
package app.settings;

public class ConfigLoader extends SettingsBase {

    private static final int codeValue = 27072;
    private static final String string = "";

    public ConfigLoader() {
        super(string, codeValue);
    }
}
