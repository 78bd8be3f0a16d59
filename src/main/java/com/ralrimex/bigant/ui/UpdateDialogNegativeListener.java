/*
 * Closes the update dialog and does nothing else, so the update is skipped until a later check
 * finds it again.
 */
package com.ralrimex.bigant.ui;

import android.content.DialogInterface;

class UpdateDialogNegativeListener implements DialogInterface.OnClickListener {
    final UpdateCheckerHandler handler;

    UpdateDialogNegativeListener(final UpdateCheckerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
