/*
 * Validates a user with the server and remembers the result. validate stamps the device id onto
 * the given User, which it changes in place, and passes it to UserProvider. On success it saves
 * the returned user to UserPrefs before notifying the callback, so code run from onUserSuccess
 * already reads the new user. A failure is passed on unchanged.
 */
package com.calvotec.domain.factory;

import android.content.Context;
import android.provider.Settings;

import com.calvotec.api.provider.UserProvider;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.User;

public class UserFactory {
    public Context context;
    public OnUserFactoryCallback callback;

    public UserFactory(Context context, OnUserFactoryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void validate(User user) {
        // The server binds the user to this device id.
        user.setDevice(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        new UserProvider(context).validate(user, new UserProvider.OnUserProviderCallback() {
            @Override
            public void onProviderSuccess(User validatedUser) {
                // Saved first, so a listener that reads UserPrefs sees the validated user.
                new UserPrefs(context).saveUser(validatedUser);
                callback.onUserSuccess(validatedUser);
            }

            @Override
            public void onProviderFailure(String error) {
                callback.onUserFailure(error);
            }
        });
    }
}
