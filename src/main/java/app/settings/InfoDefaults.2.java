package app.settings;

public class InfoDefaults extends SettingsBase
{
	public InfoDefaults()
	{
		super ("", 26024);
	}
}
