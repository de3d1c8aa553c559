package app.settings;

public class ConfigLoader extends SettingsBase
{
	public ConfigLoader() {
		super("", 27072);
	}
}
