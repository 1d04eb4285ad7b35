package com.calvotec.tv.ui.fragment.Dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.calvotec.tv.R;

public class AlertDialog extends DialogFragment {
    public AlertDialogCallback callback;
    public boolean showCancel;
    public String buttonTitle;

    public static AlertDialog newInstace(AlertDialogCallback callback, boolean showCancel) {
        return newInstace(callback, showCancel, null);
    }

    public static AlertDialog newInstace(AlertDialogCallback callback, boolean showCancel, String buttonTitle) {
        AlertDialog dialog = new AlertDialog();
        dialog.callback = callback;
        dialog.showCancel = showCancel;
        dialog.buttonTitle = buttonTitle;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity())
                .setMessage(getArguments() == null ? "" : getArguments().getString("message"))
                .setPositiveButton(buttonTitle != null ? buttonTitle : getString(R.string.ok), (d, which) -> callback.onAlertDialogAllow());
        if (showCancel) {
            builder.setNegativeButton(R.string.cancel, (d, which) -> callback.onAlertDialogCancel());
        }
        return builder.create();
    }
}
