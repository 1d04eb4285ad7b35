/*
 * A settings step offering Spanish and English as checked choices. The current choice comes from
 * LanguagePrefs, and picking either row saves "eng" or "spa" and returns to the previous step.
 */
package com.calvotec.tv.ui.fragment.GuidedStepFragment.setting;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.calvotec.domain.preference.LanguagePrefs;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.activity.SettingActivity;

import java.util.List;

public class SettingLanguageFragment extends GuidedStepFragment {
    private static final long ACTION_SPANISH = 1;
    private static final long ACTION_ENGLISH = 2;

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.setting_language), getString(R.string.setting_language_description), null, null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Only the stored value "eng" counts as English; any other value, including none, checks
        // Spanish.
        boolean english = "eng".equals(new LanguagePrefs(getActivity()).getLanguageSelect());
        SettingActivity.addCheckedAction(actions, ACTION_SPANISH, R.drawable.ic_language_spa, getActivity(), getString(R.string.setting_language_spanish), null, !english);
        SettingActivity.addCheckedAction(actions, ACTION_ENGLISH, R.drawable.ic_language_eng, getActivity(), getString(R.string.setting_language_english), null, english);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Any action other than English saves "spa", so both rows write a value even when it is
        // already selected.
        new LanguagePrefs(getActivity()).setLanguageSelect(action.getId() == ACTION_ENGLISH ? "eng" : "spa");
        // Pops this step off the fragment back stack, back to the step that added it.
        getFragmentManager().popBackStack();
    }
}
