package app.settings;

public class DisplayConfig extends SettingsBase {

    public DisplayConfig() {
        super("",
                41080);
    }
}
