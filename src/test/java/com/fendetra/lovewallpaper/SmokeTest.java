package com.fendetra.lovewallpaper;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() {
        HomeWallActivity a = Robolectric.setupActivity(HomeWallActivity.class);
        assertNotNull(a.findViewById(R.id.home_more));
        PushActivity p = Robolectric.setupActivity(PushActivity.class);
        android.widget.GridView g = p.findViewById(R.id.pushPage);
        System.out.println("COUNT " + g.getAdapter().getCount());
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        WallPreview w = Robolectric.setupActivity(WallPreview.class);
        SetWallpaperGuidence g2 = Robolectric.setupActivity(SetWallpaperGuidence.class);
    }
}
