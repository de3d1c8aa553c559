/*
 * Supplies SettingsBase with a fixed string and numeric code on construction.
 */
package app.settings;

public class DialogPanel extends SettingsBase {
    private static final int CODE = 42988;
    private static final String string = "";

    public DialogPanel() {
        super(string, CODE);
    }
}
