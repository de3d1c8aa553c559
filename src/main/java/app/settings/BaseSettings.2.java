package app.settings;

public class BaseSettings extends SettingsBase
{

  public BaseSettings()
  {
    super("", 27104);
  }

}
