package app.settings;

public class DialogPanel
		extends SettingsBase {

	public DialogPanel() {
		super("", 42988);
	}
}
