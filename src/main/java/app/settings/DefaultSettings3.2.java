package app.settings;

public class DefaultSettings3 extends SettingsBase {
    public DefaultSettings3() {
        super("", 25872);
    }
}
