/*
 * Shows a centered welcome dialog that outside touches cannot close, with a custom layout whose
 * confirm button opens the home activity and whose cancel button stores a preference flag; both
 * buttons dismiss the dialog.
 */
package com.fendetra.lovewallpaper.core;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;

import com.fendetra.lovewallpaper.R;

public class WelcomeDialog
{
    public static void show(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The layout is set after show because the dialog installs its default content when first
        // shown, which would replace a layout set earlier.
        dialog.show();
        window.setContentView(R.layout.instial_dialog);
        window.setGravity(Gravity.CENTER);
        ((Button)window.findViewById(R.id.ins_dialog_confirm)).setOnClickListener(new ConfirmClickListener(context, dialog));
        ((Button)window.findViewById(R.id.ins_dialog_cancel)).setOnClickListener(new CancelClickListener(context, dialog));
    }
}
