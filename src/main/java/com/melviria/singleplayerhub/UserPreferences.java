package com.melviria.singleplayerhub;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, set up once from the application context.
 */
public final class UserPreferences {
    private static SharedPreferences sPreferences;

    private UserPreferences() {
    }

    /**
     * Only the first call sets the store. Later calls keep it, even when they pass another
     * context.
     */
    public static void init(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE);
        }
    }
}
