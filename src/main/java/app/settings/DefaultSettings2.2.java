package app.settings;

public class DefaultSettings2 extends SettingsBase {

    public DefaultSettings2() {
        super("",
                21344);
    }
}
