package app.settings;

public class ConstantTable2 extends SettingsBase {

    public ConstantTable2() {
        super(
            "",36580

        );
    }
}
