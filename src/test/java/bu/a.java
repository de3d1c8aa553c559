package bu;

import android.content.Context;

/** The device-id class that UtdidUtil looks up by reflection, answering what a test sets. */
public class a {
    public static String utdid;

    public static String getUtdid(Context context) {
        return utdid;
    }
}
