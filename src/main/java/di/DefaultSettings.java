/*
 * Passes two fixed constants to the SettingsBase constructor when built without arguments.
 */
package di;

public class DefaultSettings extends SettingsBase {
    private static final int DEFAULT_VALUE_INT = 25224;
    private static final String string = "";

    public DefaultSettings() {
        super(string, DEFAULT_VALUE_INT);
    }

}
