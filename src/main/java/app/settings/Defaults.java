/*
 * Builds a SettingsBase from two fixed constants: an empty string and a numeric limit.
 */
package app.settings;

public class Defaults extends SettingsBase {
    private static final int defaultLimit = 25_208;


    private static final String string = "";

    public Defaults() {
        super(string, defaultLimit);
    }
}
