package com.valranix.arif.mytalkeraac.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the measured tile height in SharedPreferences, so that later launches reuse it.
 */
public class SharedPrefManager {
    private static final String PREF_NAME = "talker_pref";
    private static final String KEY_ITEM_HEIGHT = "item_height";
    private SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    /**
     * -1 while no height has been saved.
     */
    public int getItemHeight() {
        return preferences.getInt(KEY_ITEM_HEIGHT, -1);
    }

    public void saveItemHeight(int height) {
        preferences.edit().putInt(KEY_ITEM_HEIGHT, height).apply();
    }
}
