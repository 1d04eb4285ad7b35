/*
 * The first settings step: it shows the signed-in user's name under the title and offers four
 * actions. Language and password push further guided steps. Detach asks UserProvider to detach the
 * account, and reload sets the app reload flag; both then close the activity with RESULT_OK and a
 * true boolean extra keyed by the action.
 */
package com.calvotec.tv.ui.fragment.GuidedStepFragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.calvotec.api.provider.UserProvider;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.activity.SettingActivity;

import java.util.List;

public class SettingMainFragment extends GuidedStepFragment {
    private static final long ACTION_LANGUAGE = 1;
    private static final long ACTION_PASSWORD = 2;
    private static final long ACTION_DETACH = 3;
    private static final long ACTION_RELOAD = 4;

    /**
     * Reads the stored user's name at creation time and passes it as an argument, so
     * onCreateGuidance can show it after the fragment is recreated too.
     */
    public static SettingMainFragment newInstance(Context context) {
        Bundle args = new Bundle();
        args.putString(SettingActivity.SETTING_USERNAME, new UserPrefs(context).getUser().getName());
        SettingMainFragment fragment = new SettingMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Needs creation through newInstance; the username argument becomes the guidance
        // description.
        return new GuidanceStylist.Guidance(getString(R.string.setting_title), getArguments().getString(SettingActivity.SETTING_USERNAME), null, null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        add(actions, ACTION_LANGUAGE, R.string.setting_language);
        add(actions, ACTION_PASSWORD, R.string.setting_password);
        add(actions, ACTION_DETACH, R.string.setting_detach_devices);
        add(actions, ACTION_RELOAD, R.string.setting_reload);
    }

    /**
     * A private helper, separate from the static add(FragmentManager, ...) inherited from
     * GuidedStepFragment, which pushes a new step onto the back stack.
     */
    private void add(List<GuidedAction> actions, long id, int title) {
        actions.add(new GuidedAction.Builder(getActivity()).id(id).title(title).build());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == ACTION_LANGUAGE) {
            add(getFragmentManager(), new SettingLanguageFragment());
        } else if (action.getId() == ACTION_PASSWORD) {
            add(getFragmentManager(), new SettingPasswordFragment());
        } else if (action.getId() == ACTION_DETACH) {
            new UserProvider(getActivity()).detachAccount(new UserProvider.OnUserDetachCallback() {
                @Override
                public void onDetachSuccess() {
                    finishWith(SettingActivity.SETTING_DETACH_DEVICES);
                }

                @Override
                public void onProviderFailure(String error) {
                    // The reply may arrive after the fragment has left its activity, and then the
                    // toast is skipped.
                    if (getActivity() != null) Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            });
        } else if (action.getId() == ACTION_RELOAD) {
            // The flag is set before finishing, so it is already in place when the result is
            // handled.
            MainApplication.setReload(true);
            finishWith(SettingActivity.SETTING_RELOAD);
        }
    }

    private void finishWith(String key) {
        Activity activity = getActivity();
        // Null once the fragment is detached, which can happen before the detach callback arrives;
        // then no result is set and nothing is finished.
        if (activity == null) return;
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(key, true));
        activity.finish();
    }
}
