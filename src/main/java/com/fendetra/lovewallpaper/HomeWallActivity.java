/*
 * The launcher screen's three buttons open the settings screen, the pushed-items screen or the
 * wallpaper guide through ActivityNavigator. On creation it registers itself with App and measures
 * the screen if that has not been done.
 */
package com.fendetra.lovewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fendetra.lovewallpaper.core.ActivityNavigator;
import com.fendetra.lovewallpaper.core.App;
import com.fendetra.lovewallpaper.core.ScreenUtil;

/** The launcher screen. Leaving it closes every screen of the app. */
public class HomeWallActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_wall);
        App.getInstance().addActivity(this);
        // The screen is measured only while either stored dimension is still 0, so the first
        // measurement is kept when this screen is created again.
        if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
            ScreenUtil.initScreen(this);
        }
        findViewById(R.id.home_settings).setOnClickListener(this);
        findViewById(R.id.home_more).setOnClickListener(this);
        findViewById(R.id.home_set_wallpaper).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.home_settings:
            ActivityNavigator.startActivity(this, SettingActivity.class);
            break;
        case R.id.home_more:
            ActivityNavigator.startActivity(this, PushActivity.class);
            break;
        case R.id.home_set_wallpaper:
            ActivityNavigator.setWallpaper(this);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling never finishes this
        // screen on its own.
        App.getInstance().finishAll();
    }
}
