/*
 * Passes a fixed string and numeric limit to the SettingsBase constructor.
 */
package app.settings;

public class DefaultSettings2 extends SettingsBase {

	private static final int limit = 21344;
	private static final String string = "";

	public DefaultSettings2() {
		super(string, limit);
	}
}
