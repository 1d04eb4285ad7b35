/*
 * Application subclass that stores itself as a static instance when created, keeps a process-wide
 * reload flag, and builds a Setting on demand from the stored user's link-reservation flag.
 */
package com.calvotec.tv;

import android.app.Application;

import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.tv.data.model.Setting;

public class MainApplication extends Application {
    private static MainApplication instance;
    private static boolean reload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment runs, so callers must not use it before
        // the application is created.
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static void setReload(boolean value) {
        reload = value;
    }

    public static boolean isReload() {
        return reload;
    }

    public Setting getSetting() {
        return new Setting(new UserPrefs(this).getUser().getLinkReserved());
    }
}
