package di;

// It passes an empty string and a fixed numeric value up to SettingsBase.
public class FileItem2 extends SettingsBase {

    public FileItem2() {
        super("",
                23592);
    }
}
