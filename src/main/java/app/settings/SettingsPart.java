package app.settings;

// Passes a fixed empty string and a fixed numeric value up to the superclass.
public class SettingsPart extends SettingsBase {

  private static final int    limitCode = 45088;
  private static final String string = "";

  public SettingsPart()
  {
    super(string, limitCode);
  }
}
