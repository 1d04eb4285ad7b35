/*
 * Keeps the chosen language in its own preferences file, "language_prefs", under the key
 * "languageSelect".
 */
package com.calvotec.domain.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    private static final String LANGUAGE = "languageSelect";

    private final SharedPreferences preferences;

    public LanguagePrefs(Context context) {
        preferences = context.getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
    }

    public String getLanguageSelect() {
        // An empty string means no language has been chosen.
        return preferences.getString(LANGUAGE, "");
    }

    public void setLanguageSelect(String language) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(LANGUAGE, language).apply();
    }
}
