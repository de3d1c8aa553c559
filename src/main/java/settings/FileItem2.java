package settings;

public class FileItem2 extends SettingsBase {

	private static final int		ITEM_CODE             = 23592;

	private static final String string          = "";
}
