/*
 * Dismisses the welcome dialog after storing false under "inslook" in the private "setinfo"
 * preferences, so that flag is written before the dialog closes.
 */
package com.fendetra.lovewallpaper.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class CancelClickListener implements View.OnClickListener
{

    private final AlertDialog dialog;
    private final Context context;

    CancelClickListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).edit();
        editor.putBoolean("inslook", false);
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
        this.dialog.dismiss();
    }
}
