package di;

public class DefaultSettings extends SettingsBase {

    // Passes an empty key and a fixed value to the base class.
    public DefaultSettings() {
        super("",
                47112);
    }
}
