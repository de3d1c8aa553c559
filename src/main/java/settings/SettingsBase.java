/*
 * Stores both values at construction in final fields with no getters, so no code here can change
 * or expose them.
 */
package settings;

/**
 * Holds the text and the number that a subclass hands up; nothing reads, checks or decodes them.
 */
public class SettingsBase {
    private final String text;
    private final int number;

    public SettingsBase(String text, int number) {
        this.text = text;
        this.number = number;
    }
}
