/*
 * Shows a two-button dialog and turns the pressed button into a Rating for the listener. choice
 * builds a separate click handler for each button; it dismisses the dialog first and then reports.
 * The listener field is read at click time, so a listener set after show still gets the choice.
 * Cancelling with back or an outside tap presses neither button, so the listener hears nothing.
 */
package com.briravio.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** Asks for a rating; a choice goes to the listener and closes the dialog. */
public class RateDialog {

    public enum Rating {
        GOOD, BAD
    }

    public interface Listener {
        void onRated(Dialog dialog, Rating rating);
    }

    private final Activity activity;
    private Listener listener;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Do you like this app?")
                .setPositiveButton("Yes", choice(Rating.GOOD))
                .setNegativeButton("Not really", choice(Rating.BAD))
                .show();
    }

    private DialogInterface.OnClickListener choice(final Rating rating) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The cast holds because the dialog that calls back is the AlertDialog that
                    // the builder created.
                    listener.onRated((Dialog) dialog, rating);
                }
            }
        };
    }
}
