package app.settings;

public class SettingsPart extends SettingsBase {

  private static final int    limitCode = 45088;
  private static final String string = "";
}
