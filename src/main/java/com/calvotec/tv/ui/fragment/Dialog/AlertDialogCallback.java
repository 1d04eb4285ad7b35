/*
 * Reports a press of an AlertDialog's positive or negative button.
 */
package com.calvotec.tv.ui.fragment.Dialog;

public interface AlertDialogCallback {
    void onAlertDialogAllow();

    void onAlertDialogCancel();
}
