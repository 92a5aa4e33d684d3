/*
 * Settings screen for the live wallpaper that reads and writes the "setinfo" preferences: three
 * sound toggles, size and speed multipliers, and which of the red, green and blue elements are
 * enabled. onCreate finds the views, binds the listeners, opens the preferences and then restores
 * the saved values into the controls. Each checkbox or radio change is committed at once. The
 * element dialog stages its changes on one editor and commits them only on confirm. The screen
 * also links to the preview and to setting the wallpaper.
 */
package com.fendetra.lovewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendetra.lovewallpaper.core.ActivityNavigator;
import com.fendetra.lovewallpaper.core.App;
import com.fendetra.lovewallpaper.core.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	   壁纸设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener 
{
	// 控制界面
	private LinearLayout backLayout,previewLayout,elementSelectLayout,backgroundLayout,clickLayout,soundLayout;
	private ImageView backIcon,elementIcon1,elementIcon2,elementIcon3;
	private RadioGroup sizeGroup,speedGroup;
	private CheckBox clickCheckBox,soundCheckBox,backgroundCheckBox;
	private TextView setWallpaperView;
    private ScrollView scrollView;
    
	/**
	 * Assigned in onCreate after bindListeners; the listeners read it only when they fire, and by
	 * then it is set.
	 */
	SharedPreferences preferences; // 偏好设置
		
	/**
	 * 绑定监听器
	 */
	private void bindListeners() 
	{
		// 配置【是否重播背景音乐】
		backgroundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// save
				SharedPreferences.Editor editor = preferences.edit();
				// Committed at once, so flipping either the box itself or its surrounding layout
				// through onClick saves the value.
				editor.putBoolean("isBack", isChecked);
				editor.commit();
			}
		});

		// 配置【是否触摸时发出音响】
		clickCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// save
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isClick", isChecked);
				editor.commit();

			}
		});

		// 配置【是否播放触摸音效】
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// save
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isSound", isChecked);
				editor.commit();

			}
		});


		// 返回建(标题)
		backLayout.setOnClickListener(this);
		// The back title, the back icon and the layouts below all go to this activity's onClick,
		// which dispatches on view id.
		backIcon.setOnClickListener(this);
		
		// 预览
		previewLayout.setOnClickListener(this);
		
		// 元素选择
		elementSelectLayout.setOnClickListener(this);
		
		// 设置壁纸
		setWallpaperView.setOnClickListener(this);

	
		// 是否重播背景音乐(层)
		backgroundLayout.setOnClickListener(this);
		
		// 是否是触摸时发出音响(层)
		clickLayout.setOnClickListener(this);
		
		// 是否播放触摸音效(层)
		soundLayout.setOnClickListener(this);


		// 配置【大小】
		sizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// These values must match the exact comparisons in restoreSettings; a stored size
				// other than 0.5, 1.0 or 2.0 restores no size button.
				switch (checkedId) 
				{
				case R.id.size_small:
					saveFloat("size", "0.5");
					break;
				case R.id.size_mid:
					saveFloat("size", "1.0");
					break;
				case R.id.size_big:
					saveFloat("size", "2.0");
					break;
				}
			}
		});

		// 配置【速度】
		speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// The fast option stores 3.0, not the 2.0 used for size, and restoreSettings
				// checks for exactly 3.0.
				switch (checkedId) 
				{
				case R.id.speed_small:
					saveFloat("speed", "0.5");
					break;
				case R.id.speed_mid:
					saveFloat("speed", "1.0");
					break;
				case R.id.speed_big:
					saveFloat("speed", "3.0");
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 保存浮点偏好 
	 * @param key
	 * @param val
	 */
	final void saveFloat(String key, String val) 
	{
		// The callers in this class pass numeric literals, so parseFloat succeeds; a non-numeric
		// string would throw NumberFormatException.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, Float.parseFloat(val));
		editor.commit();
	}
	
	/**
	 * 恢复设置项
	 */
	private void restoreSettings() 
	{
		// 恢复元素描述项图标
		updateElementIcons();

		// 恢复点击音响
		clickCheckBox.setChecked(preferences.getBoolean("isClick", true));

		// 恢复音频
		soundCheckBox.setChecked(preferences.getBoolean("isSound", true));
		
		// 恢复背景音乐重播设置.
		backgroundCheckBox.setChecked(preferences.getBoolean("isBack", true));
			
		// 恢复大小设置
		float size = preferences.getFloat("size", 1.0F);
		// Exact float equality works because saveFloat stored these same literals, and with no
		// saved size the 1.0 default selects the middle button. The listeners are already bound,
		// so each check call fires the group's listener, which writes the matching value back.
		if (size == 0.5F)
			sizeGroup.check(R.id.size_small);
		if (size == 1.0F) 
		{
			sizeGroup.check(R.id.size_mid);
		}
		if (size == 2.0F) 
		{
			sizeGroup.check(R.id.size_big);
		}
			

		// 恢复速度设置
		float speed = preferences.getFloat("speed", 1.0F);
		// Speed follows the same rule: a missing value defaults to 1.0 and selects the middle
		// option.
		if (speed == 0.5F)
			speedGroup.check(R.id.speed_small);
		if (speed == 1.0F)
			speedGroup.check(R.id.speed_mid);
		if (speed == 3.0F)
			speedGroup.check(R.id.speed_big);
	}
	
	/**
	 * 更新元素描述图标
	 */
	final void updateElementIcons() 
	{
		// Enabled colours are collected in red, green, blue order and fill the icon slots from the
		// first, hiding the unused ones. For example, with red off and green and blue on, slot 1
		// shows green, slot 2 shows blue and slot 3 is hidden. A colour that was never saved
		// counts as on.
		List<Integer> ballIcons = new ArrayList<>();
		if (preferences.getBoolean("red", true))
			ballIcons.add(R.drawable.redball);
		if (preferences.getBoolean("green", true))
			ballIcons.add(R.drawable.greenball);
		if (preferences.getBoolean("blue", true))
			ballIcons.add(R.drawable.blueball);

		switch (ballIcons.size()) 
		{
		case 0:
			elementIcon1.setVisibility(View.GONE);
			elementIcon2.setVisibility(View.GONE);
			elementIcon3.setVisibility(View.GONE);
			break;
		case 1:
			elementIcon1.setVisibility(View.VISIBLE);
			elementIcon2.setVisibility(View.GONE);
			elementIcon3.setVisibility(View.GONE);
			elementIcon1.setBackgroundResource(ballIcons.get(0));
			break;
		case 2:
			elementIcon1.setVisibility(View.VISIBLE);
			elementIcon2.setVisibility(View.VISIBLE);
			elementIcon3.setVisibility(View.GONE);
			elementIcon1.setBackgroundResource(ballIcons.get(0));
			elementIcon2.setBackgroundResource(ballIcons.get(1));
			break;
		case 3:
			elementIcon1.setVisibility(View.VISIBLE);
			elementIcon2.setVisibility(View.VISIBLE);
			elementIcon3.setVisibility(View.VISIBLE);
			elementIcon1.setBackgroundResource(ballIcons.get(0));
			elementIcon2.setBackgroundResource(ballIcons.get(1));
			elementIcon3.setBackgroundResource(ballIcons.get(2));
			break;
		// The list holds at most three entries, so this branch is never taken.
		default:
			break;
		}
	}
    
	private void initViews()
	{
		// 初始化控制
		backLayout = (LinearLayout) findViewById(R.id.setting_back); // 返回（标题）
		backIcon = (ImageView) findViewById(R.id.setting_back_icon); // 返回ICON
		scrollView = (ScrollView) findViewById(R.id.set_scrollView);
		// 支持 2.3 以上版本禁用覆盖滚动. 
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) 
        {
        	scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        }
		previewLayout = (LinearLayout) findViewById(R.id.but_preview); // 预览
		elementSelectLayout = (LinearLayout) findViewById(R.id.but_element_select);//元素选择
		backgroundLayout = (LinearLayout) findViewById(R.id.but_background_lay); // 是否回播背景音乐
		clickLayout = (LinearLayout) findViewById(R.id.but_click_lay); // 是否发出触摸音响
		soundLayout = (LinearLayout) findViewById(R.id.but_sound_lay); // 是否播放触摸音效

		// 元素描述项图标
		elementIcon1 = (ImageView) findViewById(R.id.element_des1);
		elementIcon2 = (ImageView) findViewById(R.id.element_des2);
		elementIcon3 = (ImageView) findViewById(R.id.element_des3);
		
		// 大小 & 速度
		sizeGroup = (RadioGroup) findViewById(R.id.but_size_select);
		speedGroup = (RadioGroup) findViewById(R.id.but_speed_select);
		
		// 复选框
		clickCheckBox = (CheckBox) findViewById(R.id.but_click_select); // 是否发出触摸音响
		soundCheckBox = (CheckBox) findViewById(R.id.but_sound_select); // 是否播放触摸音效
		backgroundCheckBox = (CheckBox) findViewById(R.id.but_back_select); // 是否回播背景音乐
		
		// 设置壁纸
		setWallpaperView = (TextView) findViewById(R.id.set_wallpaper);
	}
	
	/**
	 * 弹对话框：元素选择
	 */
	private void showElementDialog() 
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// lp is changed before show but is applied only by setAttributes after show, together with
		// the 0.95 alpha.
		lp.alpha = 0.95F;

		dialog.show();
		
		// The content is set after show, once AlertDialog has built its default content, so this
		// layout replaces it. The size is two thirds of the screen width by half its height, 720
		// by 960 pixels on a 1080 by 1920 screen.
		window.setContentView(R.layout.setting_item_element_dialog);
		window.setLayout(ScreenUtil.screenWidth*2/3, ScreenUtil.screenHeight/2);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		
		// 元素选择布局
		LinearLayout elementLayout1 = (LinearLayout) window.findViewById(R.id.direct_item_lay1);
		LinearLayout elementLayout2 = (LinearLayout) window.findViewById(R.id.direct_item_lay2);
		LinearLayout elementLayout3 = (LinearLayout) window.findViewById(R.id.direct_item_lay3);
		// 元素复选
		final CheckBox elemCheck1 = (CheckBox) window.findViewById(R.id.element_icon1);
		// The boxes start from the saved flags, defaulting to true just as updateElementIcons
		// does; their listeners are not yet attached, so this stages nothing.
		elemCheck1.setChecked(preferences.getBoolean("red", true));
		final CheckBox elemCheck2 = (CheckBox) window.findViewById(R.id.element_icon2);
		elemCheck2.setChecked(preferences.getBoolean("green", true));
		final CheckBox elemCheck3 = (CheckBox) window.findViewById(R.id.element_icon3);
		elemCheck3.setChecked(preferences.getBoolean("blue", true));
				
		// 对话框按钮
		Button confirm = (Button) window.findViewById(R.id.elem_dialog_confirm); // 确认
		Button cancel = (Button)window.findViewById(R.id.elem_dialog_cancel);// 取消
		
		// 点击布局事件
		elementLayout1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Tapping anywhere on a row flips its checkbox, which in turn fires the staging
				// listener set below.
				CheckBox checkBox = elemCheck1;
				if(checkBox.isChecked()==true)
				{
					checkBox.setChecked(false);
				}
				else
				{
					checkBox.setChecked(true);
				}
			
			}
		});
		elementLayout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				CheckBox checkBox = elemCheck2;
				if(checkBox.isChecked()==true)
				{
					checkBox.setChecked(false);
				}
				else
				{
					checkBox.setChecked(true);
				}
			}
		});
		elementLayout3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				CheckBox checkBox = elemCheck3;	
				if(checkBox.isChecked()==true)
				{
					checkBox.setChecked(false);
				}
				else
				{
					checkBox.setChecked(true);
				}
				
			}
		});
		
		// 监听器
		// SharedPreferences.Editor
		final SharedPreferences.Editor editor = preferences.edit();
		elemCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				editor.putBoolean("red", isChecked);
			}
		});
		elemCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, 
					boolean isChecked) 
			{
				editor.putBoolean("green", isChecked);
			}
		});
		elemCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				editor.putBoolean("blue", isChecked);

			}
		});
		
		// 确认
		 confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// The commit writes every staged flip, and updateElementIcons then rereads the
				// preferences so the icon row shows the new set.
				editor.commit();
				dialog.cancel();
				
				// 恢复元素描述项图标
				updateElementIcons();
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
			}
		});
	}
	
	@Override
	public void onClick(View view) 
	{
		// Each row layout flips its checkbox, whose listener commits the new value; preview opens
		// WallPreview, and the set-wallpaper entry goes to ActivityNavigator.setWallpaper.
		switch (view.getId()) 
		{
		// 返回有标题
		case R.id.setting_back :
			finish();
			break;
		// 返回有ICON
		case R.id.setting_back_icon:
			finish();
			break;
		// 预览
		case R.id.but_preview:
			ActivityNavigator.open(this,WallPreview.class);
			break;
			
		// 元素选择
		case R.id.but_element_select:
			showElementDialog();
			break;
        // 回播背景音乐
		case R.id.but_background_lay:
			if(backgroundCheckBox.isChecked()==true)
			{
				backgroundCheckBox.setChecked(false);
			}
			else
			{
				backgroundCheckBox.setChecked(true);
			}
			break;
			// 是否点击发出音响
		case R.id.but_click_lay:
			if(clickCheckBox.isChecked()==true)
			{
				clickCheckBox.setChecked(false);
			}
			else
			{
				clickCheckBox.setChecked(true);
			}
			break;
			// 是否播放触摸音效
		case R.id.but_sound_lay:
			if(soundCheckBox.isChecked()==true)
			{
				soundCheckBox.setChecked(false);
			}
			else
			{
				soundCheckBox.setChecked(true);
			}
			break;
		// 设置壁纸
		case R.id.set_wallpaper:
			ActivityNavigator.setWallpaper(this);
			break;
		}
		
	}
	
	/** 
	 * OnCreate 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings); //壁纸设置
		
		//  把当前对象加入ACTIVITY集合
		App.getInstance().addActivity(this);
		
		// showElementDialog needs the ScreenUtil sizes, which are filled here only while still
		// zero.
		if(ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) //初始化屏幕宽高
		{
			ScreenUtil.initScreen(this);
		}
		
		initViews(); // 初始化UI控件
		// Any extras at all hide the set-wallpaper entry; their contents are not read.
		if(getIntent().getExtras()!=null) //有附加数据时隐藏设置壁纸按钮
		{
			setWallpaperView.setVisibility(View.GONE);
		}
		else
		{
			setWallpaperView.setVisibility(View.VISIBLE);
		}
		// Binding before preferences is assigned works because no listener fires until
		// restoreSettings or user input, and restoreSettings must come after that assignment.
		bindListeners(); // 绑定监听器
		
		preferences = getSharedPreferences("setinfo", Context.MODE_PRIVATE); // 初始化偏好设置
		
		
		restoreSettings(); // 恢复设置
	}
}
