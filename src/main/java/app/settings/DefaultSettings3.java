/*
 * Settings subclass whose no-argument constructor always passes two fixed constants to
 * SettingsBase.
 */
package app.settings;

public class DefaultSettings3 extends SettingsBase {
    private final static int DEFAULT_VALUE = 25872;
    private final static String string = "";

    public DefaultSettings3() {
        super(string, DEFAULT_VALUE);
    }
}
