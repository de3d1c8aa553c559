/*
 * Supplies fixed constructor arguments to SettingsBase: a constant string and 36580.
 */
package app.settings;

public class ConstantTable2 extends SettingsBase {

    private static final String string = "";
    private static final int DEFAULT_PORT = 36580;

    public ConstantTable2() {
        super(string, DEFAULT_PORT);
    }
}
