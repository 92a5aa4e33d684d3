/*
 * Shows a translucent guide panel, sized from ScreenUtil, with two buttons: one opens the system
 * live wallpaper chooser and closes the guide, and the other only closes it.
 */
package com.fendetra.lovewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.lovewallpaper.core.App;
import com.fendetra.lovewallpaper.core.ScreenUtil;

public class SetWallpaperGuidence extends Activity{
	
	private LinearLayout guideLayout;
	private ImageView guideImage1,guideImage2,guideImage3;
	private Button nextButton,noButton;
	
	SharedPreferences preferences; // 偏好

	/**
	 * 启动动态壁纸选择器. *
	 */
	final void startWallpaperChooser() {
		// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task; the guide finishes right
		// after calling this.
		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivityForResult(intent, 0);
	}
	
	
	// 重写方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wallpaper_guide);
		
		//  把当前对象加入ACTIVITY集合
		App.getInstance().addActivity(this);
		
		// 找到组件，并初始化
		guideLayout = (LinearLayout) findViewById(R.id.set_guide_lay);
		// Alpha 50 out of 255 leaves the background drawable mostly transparent.
		guideLayout.getBackground().setAlpha(50);
		guideImage1 = (ImageView) findViewById(R.id.setting_guide_image1);
		// Sizes come from ScreenUtil's static fields, which this activity does not fill in; while
		// they are zero, every derived width and height is zero. On a 1080 by 1920 screen, image1
		// is 320 by 480 pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.screenHeight/6,ScreenUtil.screenHeight/4);
		guideImage1.setLayoutParams(layoutParams);
		
		guideImage2 = (ImageView) findViewById(R.id.setting_guide_image2);
		// On a 1080-wide screen this gives 540 by 135 pixels.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenUtil.screenWidth/2,ScreenUtil.screenWidth/8);
		
		guideImage2.setLayoutParams(layoutParams2);
		
		guideImage3 = (ImageView) findViewById(R.id.setting_guide_image3);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin adds a width/16 step to the dimension resource, which is 67 pixels on a
		// 1080-wide screen.
		layoutParams3.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.setting_guide_image2_mar_top) + ScreenUtil.screenWidth/16, 0, 0);
		guideImage3.setLayoutParams(layoutParams3);
		
		
		nextButton = (Button) findViewById(R.id.next);
		noButton = (Button) findViewById(R.id.no_long);
		
		// On a 1080-wide screen both buttons are 360 by 120 pixels.
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.screenWidth/3,ScreenUtil.screenWidth/9));
		noButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.screenWidth/3,ScreenUtil.screenWidth/9));
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startWallpaperChooser();
				finish();
			}
		});
		
		noButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
	}
	
}
