package app.settings;

public class Defaults extends SettingsBase {
    public Defaults() {
        super("",
                25208);
    }

}
