package settings;

// It passes an empty string and a fixed numeric value up to SettingsBase.
public class FileItem2 extends SettingsBase {

	private static final int		ITEM_CODE             = 23592;

	private static final String string          = "";

	public FileItem2() {
		super(string, ITEM_CODE);
	}
}
