/*
 * Lets the user change the account password from a leanback guided step with two masked, editable
 * fields and a send action. On send, both typed values are read, and empty input is rejected with
 * a toast. Otherwise UserProvider.changePassword is called. On success the returned user is stored
 * in UserPrefs with the new password, a toast confirms it, and the step is popped; on failure the
 * provider's message is shown.
 */
package com.calvotec.tv.ui.fragment.GuidedStepFragment.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.calvotec.api.provider.UserProvider;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.User;
import com.calvotec.tv.R;

import java.util.List;

public class SettingPasswordFragment extends GuidedStepFragment {
    /**
     * These ids tie the actions built in onCreateActions to the findActionById lookups in
     * onGuidedActionClicked, so they must stay distinct.
     */
    private static final long ACTION_OLD = 1;
    private static final long ACTION_NEW = 2;
    private static final long ACTION_SEND = 3;

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.setting_password), getString(R.string.setting_password_description), null, null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Used as both the display and the edit input type, so the typed text stays masked whether
        // or not the field is being edited.
        int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_OLD).title(R.string.setting_password_old).description("")
                .descriptionEditable(true).descriptionInputType(password).descriptionEditInputType(password).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_NEW).title(R.string.setting_password_new).description("")
                .descriptionEditable(true).descriptionInputType(password).descriptionEditInputType(password).build());
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_SEND).title(R.string.setting_password_send).build());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Only the send action submits; clicks on the two fields are ignored here.
        if (action.getId() != ACTION_SEND) return;
        // The editable description holds what the user typed, starting from the empty string set
        // when the action was built.
        String old = findActionById(ACTION_OLD).getDescription().toString();
        String newPassword = findActionById(ACTION_NEW).getDescription().toString();
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getActivity(), R.string.setting_password_empty, Toast.LENGTH_LONG).show();
            return;
        }
        UserPrefs userPrefs = new UserPrefs(getActivity());
        new UserProvider(getActivity()).changePassword(old, newPassword, new UserProvider.OnUserProviderCallback() {
            @Override
            public void onProviderSuccess(User user) {
                // Saved before the activity check, so the stored credentials follow the server
                // even if the screen was left while the request ran.
                user.setPassword(newPassword);
                userPrefs.saveUser(user);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.setting_password_changed, Toast.LENGTH_LONG).show();
                getFragmentManager().popBackStack();
            }

            @Override
            public void onProviderFailure(String error) {
                if (getActivity() != null) Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
