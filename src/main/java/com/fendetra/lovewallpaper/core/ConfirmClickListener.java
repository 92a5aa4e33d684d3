/*
 * Handles the welcome dialog's confirm button by starting HomeWallActivity and then dismissing the
 * dialog; unlike the cancel button, it writes no preference.
 */
package com.fendetra.lovewallpaper.core;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.fendetra.lovewallpaper.HomeWallActivity;

class ConfirmClickListener implements View.OnClickListener
{

    private final AlertDialog dialog;
    private final Context context;

    ConfirmClickListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ActivityNavigator.startActivity(this.context, HomeWallActivity.class);
        this.dialog.dismiss();
    }
}
