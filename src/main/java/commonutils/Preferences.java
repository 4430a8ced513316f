package commonutils;

import android.content.Context;

/**
 * The SDK's saved values, in the shared preferences file "karaoke_sdk".
 */
public class Preferences {
    private static final String PREFS_NAME = "karaoke_sdk";

    public static float getPreferences(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }
}
