/*
 * Exercises the grid of extra wallpapers and aers, with a local HTTP server on port 18765
 * supplying icons and apk bodies. One test arranges an installed package and a downloaded file and
 * checks item order and icons. Another taps a cell and follows the download to the installer
 * intent, and the last drives the package-added broadcast and its dialog. Each server is stopped
 * in finally, so the fixed port is free for the next test.
 */
package com.fendetra.lovewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.fendetra.lovewallpaper.adapter.ItemViewHolder;
import com.fendetra.lovewallpaper.dao.AerBean;
import com.fendetra.lovewallpaper.dao.WallpaperInfoBean;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 9, 10 and 11: the "more wallpapers" grid, downloading an item, and installed packages. */
@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Download folder for the apks; the wall5.apk created in the first test is what puts wallpaper
     * 5 first in the expected order.
     */
    private final String downloads = Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper/";

    @Before
    public void mountStorage() {
        // Runs before each test so the external storage directory reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks only at the grid's current child views, matching the item id held in each view holder
     * tag, and fails the test if no visible cell carries it.
     */
    private static View cell(PushActivity activity, String itemId) {
        GridView grid = activity.findViewById(R.id.pushPage);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (itemId.equals(((ItemViewHolder) grid.getChildAt(i).getTag()).itemId))
                return grid.getChildAt(i);
        throw new AssertionError(itemId + " not shown");
    }

    private static String label(PushActivity activity, String itemId) {
        return ((ItemViewHolder) cell(activity, itemId).getTag()).label.getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridListsDownloadedFirstLeavesInstalledOutAndPutsAnAerEverySixWithIcons() throws Exception {
        // An 8 by 8 red PNG is served at every path, so any icon request gets it.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = Host.serve(18765, png.toByteArray(), null);
        try {
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.aer2";
            shadowOf(context.getPackageManager()).installPackage(installed);
            new File(downloads).mkdirs();
            new File(downloads + "wall5.apk").createNewFile();

            PushActivity activity = Robolectric.setupActivity(PushActivity.class);
            GridView grid = activity.findViewById(R.id.pushPage);
            StringBuilder order = new StringBuilder();
            Set<String> aers = new HashSet<>();
            // Builds a text of the adapter's items in order, writing "aer" for each aer and the id
            // for each wallpaper, and collects the aer ids separately.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof AerBean) {
                    order.append("aer ");
                    aers.add(((AerBean) item).getId());
                } else {
                    order.append(((WallpaperInfoBean) item).getId()).append(' ');
                }
            }
            // Wallpaper 1 is this app's own package; aer 2 is installed.
            assertEquals("aer 5 2 3 4 6 aer 7 8 ", order.toString());
            assertEquals(Set.of("1", "3"), aers);

            // Every cell shows the icon served at its address.
            Host.waitFor(() -> {
                // Ready only when every shown cell's icon background is a bitmap drawable and at
                // least one cell exists.
                for (int i = 0; i < grid.getChildCount(); i++)
                    if (!(((ItemViewHolder) grid.getChildAt(i).getTag()).iconView.getBackground() instanceof BitmapDrawable))
                        return false;
                return grid.getChildCount() > 0;
            });
            // A red pixel at (0, 0) confirms that the drawable holds the served image.
            BitmapDrawable shown = (BitmapDrawable) ((ItemViewHolder) grid.getChildAt(0).getTag()).iconView.getBackground();
            assertEquals(Color.RED, shown.getBitmap().getPixel(0, 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tapDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        // 50000 zero bytes are served with no gate, so both halves go out at once.
        byte[] body = new byte[50000];
        HttpServer server = Host.serve(18765, body, null);
        try {
            // Started before the activity so its bindService gets the binder; the wait on manage
            // confirms the binding arrived.
            Host.startManageService();
            PushActivity activity = Robolectric.setupActivity(PushActivity.class);
            Host.waitFor(() -> activity.manage != null);
            // The click starts the download; the wait ends once an activity start, the installer,
            // is recorded.
            cell(activity, "wall_2").performClick();
            Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // Cell id wall_2 maps to the file wall2.apk, opened as an apk through ACTION_VIEW.
            assertEquals(Uri.fromFile(new File(downloads + "wall2.apk")), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // All 50000 bytes must be on disk and the cell label must read 100%.
            assertEquals(body.length, new File(downloads + "wall2.apk").length());
            assertEquals("100%", label(activity, "wall_2"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void installedItemIsStarredAndTheWelcomeDialogLeadsHomeOrStopsAsking() {
        PushActivity activity = Robolectric.setupActivity(PushActivity.class);
        // Adding com.example.wall3 must turn the wall_3 cell's label into the star string.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wall3"));
        context.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.star), label(activity, "wall_3"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.ins_dialog_confirm).performClick();
        assertEquals(HomeWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second broadcast shows a new dialog, and cancel there stores inslook as false in
        // setinfo.
        context.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        second.findViewById(R.id.ins_dialog_cancel).performClick();
        assertFalse(context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean("inslook", true));

        // With inslook false, a third broadcast opens no dialog, so the latest is still the
        // second.
        context.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }
}
