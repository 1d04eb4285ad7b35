/*
 * Hosts the leanback settings flow, starting at SettingMainFragment on a fresh launch. It records
 * in a static flag whether the device is in television UI mode. The static helper addCheckedAction
 * reads that flag to make the checkable settings actions focusable. BACK on the main step closes
 * the activity, while BACK on deeper steps returns to the previous step.
 */
package com.calvotec.tv.ui.activity;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidedAction;

import com.calvotec.tv.ui.fragment.GuidedStepFragment.setting.SettingMainFragment;

import java.util.List;

public class SettingActivity extends BaseActivity {
    public static final int SETTING_ACTIVITY = 5;
    public static final String SETTING_USERNAME = "userName";
    public static final String SETTING_DETACH_DEVICES = "detachDevices";
    public static final String SETTING_RELOAD = "reload";
    /**
     * Static, so it keeps the value set by the latest onCreate. That value is assigned only after
     * the main fragment has been queued.
     */
    public static boolean tvMode = false;

    public static void addCheckedAction(List<GuidedAction> actions, @SuppressWarnings("SameParameterValue") long id, int resourceId, Context context, String title, String desc, boolean checked) {
        // Every action built here uses check set 10, so the actions form a single group in which
        // checking one unchecks the others.
        GuidedAction action = new GuidedAction.Builder()
                .id(id)
                .title(title)
                .description(desc)
                .checkSetId(10)
                .iconResourceId(resourceId, context)
                .build();
        action.setChecked(checked);
        action.setFocusable(tvMode);
        actions.add(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On recreation the fragment manager restores the steps, so the main step is added only on
        // a fresh start.
        if (savedInstanceState == null) {
            GuidedStepFragment.add(getFragmentManager(), SettingMainFragment.newInstance(this));
        }
        tvMode = isTelevisionMode();
    }

    public final boolean isTelevisionMode() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }


    @Override
    public void onBackPressed() {
        GuidedStepFragment guide = GuidedStepFragment.getCurrentGuidedStepFragment(getFragmentManager());
        // Any other step goes through the default back handling and returns to the previous step.
        if (guide instanceof SettingMainFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
