/*
 * Gives SettingsBase fixed constructor arguments: a string constant and a numeric limit.
 */
package app.settings;

public class BaseSettings extends SettingsBase {

    private static final int MAX_LIMIT = 27104;
    private static final String string = "";

    public BaseSettings()
    {
        super(string, MAX_LIMIT);
    }
}
