/*
 * Builds an AlertDialog prompt through a fluent Builder. Each setter stores a value and returns
 * the builder, and create copies the stored values onto a new dialog without showing it.
 */
package com.calsalio.basic.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Prompt dialog with a title, a message and a positive and a negative button. A button closes
 * the dialog and then calls its listener.
 */
public class HetCommPrompDialog extends AlertDialog {

    /**
     * Protected so that dialogs come from Builder.create or from a subclass.
     */
    protected HetCommPrompDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Calling this again replaces both the text and the listener.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public HetCommPrompDialog create() {
            HetCommPrompDialog dialog = new HetCommPrompDialog(context);
            // Title and message are set even when they were never given, so create works with
            // neither of them set.
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button is added only when its text is non-null, so a listener alone adds nothing.
            // A null listener gives a button that only closes the dialog.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
