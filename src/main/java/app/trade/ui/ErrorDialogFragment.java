/*
 * Builds a one-button alert dialog around the "errorMessage" argument. It is titled as a timeout
 * when the message exactly matches the localized response text for "RTN00003", and as a login
 * error otherwise.
 */
package app.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources3.StringIds;

/**
 * Dialog showing an error message under a timeout or login error title,
 * and lets the user confirm.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Starts empty and stays empty when no arguments are given, so the equals call below always
     * has a string to compare.
     */
    private String errorMessage = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A missing key also yields "", through the default passed to getString.
        if (getArguments() != null)
            errorMessage = getArguments().getString("errorMessage", "");
        // The comparison is exact text against the localized string, so any other wording, even a
        // close one, gets the login error title.
        String timeoutMessage = ResponseMessages.getRespString("RTN00003", getResources());
        if (errorMessage.equals(timeoutMessage)) {
            builder.setTitle(getString(StringIds.timeout_error_title));
        } else {
            builder.setTitle(getString(StringIds.login_error_title));
        }
        builder.setMessage(errorMessage);
        builder.setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // AlertDialog dismisses itself after a positive-button click; this handler only
                // looks up the callback.
                ErrorDialogFragment.this.getCallback();
            }
        });
        return builder.create();
    }

    private ErrorDialogFragment.ErrorDialogCallback getCallback() {
        return null;
    }

    /**
     * Callback interface for error dialog actions.
     */
    public interface ErrorDialogCallback {}
}
