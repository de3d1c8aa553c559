/*
 * Fixed triple: the fields are public and final and are set once in the constructor, so callers
 * read them directly.
 */
package model;

/**
 * A version of the app the server offers: its name, where to download it and what it brings.
 */
public class VersionInfo {
    public final String version;
    public final String url;
    public final String desc;

    public VersionInfo(String version, String url, String desc) {
        this.version = version;
        this.url = url;
        this.desc = desc;
    }
}
