/*
 * Stores the signed-in user as a JSON string in the "user_prefs" preferences file, next to two
 * flags for history and favorites.
 */
package com.calvotec.domain.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvotec.entity.User;
import com.google.gson.Gson;

public class UserPrefs {
    private static final String USER = "user";
    private static final String HAS_HISTORY = "hasHistory";
    private static final String HAS_FAVORITES = "hasFavorites";

    private final SharedPreferences preferences;

    public UserPrefs(Context context) {
        preferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public User getUser() {
        String json = preferences.getString(USER, null);
        // A user that was never saved comes back as a new, empty User.
        if (json == null) return new User();
        return new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // The whole object is replaced on each save, and apply() writes it to disk in the
        // background.
        preferences.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public boolean isHasHistory() {
        // False until something stores the key.
        return preferences.getBoolean(HAS_HISTORY, false);
    }

    public boolean isHasFavorites() {
        return preferences.getBoolean(HAS_FAVORITES, false);
    }

}
