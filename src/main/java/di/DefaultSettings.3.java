package di;

public class DefaultSettings extends SettingsBase {

    public DefaultSettings() {
        super(
                "",
                25224
        );
    }

}
