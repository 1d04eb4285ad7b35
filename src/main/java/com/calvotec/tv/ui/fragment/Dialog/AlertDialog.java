/*
 * Two ways to ask the user something. The DialogFragment shows a message from its "message"
 * argument with an OK button, or a button with a custom title, plus an optional cancel button, and
 * reports the choice to an AlertDialogCallback; confirm() builds and shows one around a Runnable.
 * askText() instead uses a plain platform dialog with a single-line text field and hands the
 * trimmed text to a Consumer on OK.
 */
package com.calvotec.tv.ui.fragment.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calvotec.tv.R;

import java.util.function.Consumer;

public class AlertDialog extends DialogFragment {
    public AlertDialogCallback callback;
    public boolean showCancel;
    /**
     * Label of the positive button; null falls back to the ok string resource.
     */
    public String buttonTitle;

    public static AlertDialog newInstance(AlertDialogCallback callback, boolean showCancel) {
        return newInstance(callback, showCancel, null);
    }

    public static AlertDialog newInstance(AlertDialogCallback callback, boolean showCancel, String buttonTitle) {
        AlertDialog dialog = new AlertDialog();
        dialog.callback = callback;
        dialog.showCancel = showCancel;
        dialog.buttonTitle = buttonTitle;
        return dialog;
    }

    /**
     * Asks before an action: allow runs it, cancel only closes the dialog.
     */
    public static void confirm(FragmentActivity activity, String message, Runnable onAllow) {
        AlertDialog dialog = newInstance(new AlertDialogCallback() {
            @Override
            public void onAlertDialogAllow() {
                onAllow.run();
            }

            @Override
            public void onAlertDialogCancel() {
            }
        }, true);
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        // With a null tag the dialog cannot later be looked up by tag through the fragment
        // manager.
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Asks for a line of text; OK hands it on, trimmed.
     */
    public static void askText(Activity activity, int title, Consumer<String> onText) {
        EditText input = new EditText(activity);
        input.setSingleLine();
        new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> onText.accept(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity())
                .setMessage(getArguments() == null ? "" : getArguments().getString("message"))
                .setPositiveButton(buttonTitle != null ? buttonTitle : getString(R.string.ok), (d, which) -> callback.onAlertDialogAllow());
        // Without showCancel only the positive button exists.
        if (showCancel) {
            builder.setNegativeButton(R.string.cancel, (d, which) -> callback.onAlertDialogCancel());
        }
        return builder.create();
    }
}
