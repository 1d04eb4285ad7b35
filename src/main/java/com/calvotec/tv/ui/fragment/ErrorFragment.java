/*
 * Shows a Leanback error screen with a sad-face icon, a message and an OK button. The
 * setErrorContent overloads fill defaults into showError. OK removes this fragment, and a given
 * loading fragment when its tag is still registered. With goBackToDashboard, OK also restarts the
 * dashboard as the root of a fresh task.
 */
package com.calvotec.tv.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvotec.tv.R;
import com.calvotec.tv.ui.activity.DashboardActivity;

/**
 * Fragment to show error
 */

public class ErrorFragment extends androidx.leanback.app.ErrorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setErrorContent(String error, final String tag, final Fragment loadingFragment) {
        showError(error, tag, loadingFragment, false);
    }

    public void setErrorContent(String error) {
        showError(error, null, null, false);
    }

    public void setErrorContent(String error, boolean goBackToDashboard) {
        showError(error, null, null, goBackToDashboard);
    }

    /**
     * Uses getActivity and getResources, so it must be called while the fragment is attached.
     */
    public final void showError(String error, final String tag, final Fragment loadingFragment, boolean goBackToDashboard) {
        setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mood_bad_white));
        setMessage(error);
        setDefaultBackground(true);
        setButtonText(getResources().getString(R.string.ok));
        setButtonClickListener(view -> {
            removeErrorFragment(tag, loadingFragment);
            if (goBackToDashboard) {
                // Logica para nivel 0 de navegación
                Intent intent = new Intent (getActivity(), DashboardActivity.class);
                // NEW_TASK with CLEAR_TASK makes the dashboard the only activity in a new task,
                // and finishAffinity closes the activities behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ActivityCompat.finishAffinity(getActivity());
            }
        });
    }

    /**
     * This fragment is always removed. The loading fragment is removed only when the tag is
     * non-empty, the fragment is non-null, and something is still registered under that tag.
     */
    public final void removeErrorFragment(String tag, Fragment loadingFragment) {
        getFragmentManager().beginTransaction().remove(this).commit();
        if (tag == null || tag.isEmpty()) {
            return;
        }
        if(loadingFragment == null)
            return;
        if (getFragmentManager().findFragmentByTag(tag) != null) {
            getFragmentManager().beginTransaction().remove(loadingFragment).commit();

        }
    }
}
