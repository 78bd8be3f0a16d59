/*
 * Closes the update dialog and passes the fetched update info and the checker's activity to
 * startUpdate, which builds an UpdateView and starts the update.
 */
package com.ralrimex.bigant.ui;

import android.content.DialogInterface;

class UpdateDialogPositiveListener implements DialogInterface.OnClickListener {
    final UpdateCheckerHandler handler;

    UpdateDialogPositiveListener(final UpdateCheckerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        handler.checker.startUpdate(handler.checker.mUpdateInfo,
                handler.checker.mActivity);
    }
}
