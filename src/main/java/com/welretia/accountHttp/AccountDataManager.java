/*
 * Saves, reads and removes one string under a single key in a private preferences file; load gives
 * an empty string when nothing is stored.
 */
package com.welretia.accountHttp;

import android.content.Context;

/**
 * Keeps the last login's data (JSON text) in the app's preferences.
 */
public class AccountDataManager {

    private static final String FILE = "welretia_account";
    private static final String KEY = "LoginData";

    public void save(Context context, String data) {
        // apply writes to disk in the background, but a load right after it already sees the new
        // value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, data).apply();
    }

    public String load(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public void DeleteData(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY).apply();
    }
}
