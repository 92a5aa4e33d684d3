/*
 * Builds a grid of wallpaper and aer entries from two JSON configs read through ConfigReader, then
 * keeps that grid in step with package installs and finished downloads. onCreate registers the two
 * receivers and reads the views and the user id. It parses the JSON into aerBeans, pictureBeans
 * and wallpaperBeans, then calls setup. setup drops entries for this app, for cached aer packages
 * and for packages that already provide a live wallpaper service, and then fills items. The same
 * items list is handed to WallpaperAdapter, so markStarred and updateItemLabel act on what the
 * grid shows. setup must run after packageManager and userId are set.
 */
package com.fendetra.lovewallpaper;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lllfy.newad.core.AdConfig;
import com.fendetra.lovewallpaper.adapter.ItemViewHolder;
import com.fendetra.lovewallpaper.adapter.WallpaperAdapter;
import com.fendetra.lovewallpaper.app.BaseActivity;
import com.fendetra.lovewallpaper.core.ActivityNavigator;
import com.fendetra.lovewallpaper.core.AdManager;
import com.fendetra.lovewallpaper.core.App;
import com.fendetra.lovewallpaper.core.ConfigReader;
import com.fendetra.lovewallpaper.core.DownloadUtil;
import com.fendetra.lovewallpaper.core.FileNameUtil;
import com.fendetra.lovewallpaper.core.RandomUtil;
import com.fendetra.lovewallpaper.core.ScreenUtil;
import com.fendetra.lovewallpaper.core.WelcomeDialog;
import com.fendetra.lovewallpaper.dao.AerBean;
import com.fendetra.lovewallpaper.dao.WallpaperInfoBean;
import com.fendetra.lovewallpaper.receiver.DownloadReceiver;
import com.fendetra.lovewallpaper.receiver.PackageChangeReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PushActivity extends BaseActivity{
	
	/**
	 * Mixed list of AerBean and WallpaperInfoBean objects in display order; findItem and
	 * markStarred tell them apart with instanceof.
	 */
	private List items = new ArrayList();   
	
	// 壁纸、aer数据源集合
	private ArrayList pictureBeans = new ArrayList();
	/**
	 * Wallpaper entries parsed from the "wallpaper" config; filterDownloaded moves downloaded ones
	 * out into items, and buildItems copies the rest after them.
	 */
	private ArrayList wallpaperBeans = new ArrayList();
	/**
	 * Aer entries still free for placement; addAerItem removes the one it picks, so buildItems
	 * cannot place it a second time.
	 */
	private ArrayList aerBeans = new ArrayList();

	private WallpaperAdapter adapter;
	private GridView gridView;
	private LinearLayout backLayout,homeWallLayout;
	private ImageView backIcon,homeWallIcon;
	private PackageManager packageManager;

	
	/**
	 * Assigned in initViews from the "setinfo" file; markStarred reads the "inslook" flag from it.
	 */
	public SharedPreferences preferences; // 偏好设置
	
	/**
	 * Taken from the "setinfo" key "userid" with "0" as default, and passed with every AdManager
	 * report in this class.
	 */
	public String userId;
	
	// 自定义广播接收器 .
	private PackageChangeReceiver packageChangeReceiver;
	private DownloadReceiver downloadReceiver;
	
	/**
     *  设置适配器
     * @param adapter
     */
    private void setAdapter(WallpaperAdapter adapter) {
    	gridView.setAdapter(adapter);
    }

	/**
	 * 更新图标标签(明确某个视图) 
	 * @param itemId
	 * @param label
	 */
	final void updateItemLabel(String itemId, String label) {
		// Only the children currently attached to the grid are walked, so an entry not on screen
		// is not touched here. Each child's tag is cast to ItemViewHolder, and only a holder whose
		// itemId equals the given id, such as "wall_12", gets the new label; a null id changes
		// nothing.
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = gridView.getChildAt(i);
			ItemViewHolder holder = (ItemViewHolder) view.getTag();
			if (itemId != null && itemId.equals(holder.itemId))
				holder.label.setText(label);
		}
	}
    
	/** 注册所有广播接收器 . */
	private void registerReceivers() {
		try {
			// 包更改监听器(安装 & 卸载)
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a "package:" data URI, and a filter with
            // no data scheme does not match intents that have data, so without this scheme the
            // receiver would get none of them.
            packageFilter.addDataScheme("package"); // 此行不能少

			registerReceiver(packageChangeReceiver, packageFilter);
			
			// 下载完成事件
			IntentFilter downloadFilter = new IntentFilter();
			// Only broadcasts sent with exactly this action string reach downloadReceiver.
			downloadFilter.addAction("com.fendetra.lovewallpaper.DOWNLOAD");

			registerReceiver(downloadReceiver, downloadFilter);
		} catch (Exception e) {
			// A failed registration is only printed, and the activity carries on without that
			// receiver.
			e.printStackTrace();
		}

	}
	
	 // 加载数据
    private void loadData() {
        // The "acer" config must be one JSON object holding both an "aer" and a "picture" array,
        // while the "wallpaper" config is a bare array; all three bean lists are filled here
        // before setup prunes them.
        parseAerJson(ConfigReader.readJson(this, "acer")); // 分析和 aer json 数据
        parseWallpaperJson(ConfigReader.readJson(this, "wallpaper")); // 分析和 壁纸 json 数据
    }
    
    /**
   	 * 按项ID下载对应的壁纸或 aer
   	 * @param itemId
   	 */
	final void downloadItem(String itemId) {
		// itemId must be in the "wall_" or "aer_" form that findItem expects; an unknown id gives
		// null and nothing is downloaded.
		Object obj = findItem(itemId);
		if (obj != null) {
			if (obj instanceof WallpaperInfoBean) {
				// Wallpapers go into the livewallpaper365/download/wallpaper folder on external
				// storage, the folder filterDownloaded looks in, and the file name is derived from
				// the bean's download URL.
				DownloadUtil.download(this, Environment
						.getExternalStorageDirectory()
						+ "/livewallpaper365/download/wallpaper", FileNameUtil
						.toFileName(((WallpaperInfoBean) obj).getDownloadUrl()));
			} else {
				// The cast to AerBean holds because findItem returns only AerBean or
				// WallpaperInfoBean objects.
				DownloadUtil.download(this, Environment
						.getExternalStorageDirectory()
						+ "/livewallpaper365/download/aer", FileNameUtil.toFileName(((AerBean) obj).getDownloadUrl()));
			}
		}
	}
	
	// 建立
	 private void setup() 
	 {
		// 去除当前应用程序
		removePackage(getPackageName());
		// Order matters: cached aer entries are removed before addAerItem so the random pick never
		// lands on one, and all package pruning happens before filterDownloaded and buildItems so
		// a pruned wallpaper never reaches items.
		removeCachedAer(); // 去除缓存 aer
		addAerItem(); // 随机加入一个 aer 项
		queryWallpaperServices(); // 查询 应用程序封装的  LiveWallpaper(生活壁纸) 
		
		// 筛选出已下载的【wallpaper】图片
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			filterDownloaded();
		
		// Runs last because its spacing depends on items.size(), which by now already counts the
		// aer from addAerItem and any downloaded wallpapers.
		buildItems();
	}
	 
    /**
	 * 解析 aer 与 picture 数据
	 * @param json
	 */
   private void parseAerJson(String json) {
	   // Both arrays are fetched before either loop, so a missing "aer" or "picture" key adds
	   // nothing at all. A bad entry inside a loop stops parsing but keeps the beans added before
	   // it. Every exception is printed and swallowed.
	   try {

			JSONArray array = new JSONObject(json).getJSONArray("aer");
			JSONArray pictureArray = new JSONObject(json).getJSONArray("picture"); // 装载    picture
			for (int i = 0; i < pictureArray.length(); i++) {
				JSONObject jsonObject = pictureArray.getJSONObject(i);
				WallpaperInfoBean wallpaperInfoBean =  new WallpaperInfoBean(
						jsonObject.getString("id"),
						jsonObject.getString("name"),
						jsonObject.getString("image"),
						jsonObject.getString("apk"),
						jsonObject.getString("packname"),
						jsonObject.getString("version"),
						jsonObject.getString("versioncode"));
				// 添加到集合中
				pictureBeans.add(wallpaperInfoBean);
			}
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject aerJson = array.getJSONObject(i);

				AerBean aerBean = new AerBean(
						aerJson.getString("id"),
						aerJson.getString("name"),
						aerJson.getString("type"),
						aerJson.getString("url"),
						aerJson.getString("packname"),
						aerJson.getString("image"));
				aerBeans.add(aerBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 过滤已下载的壁纸。
	 */
    private void filterDownloaded() {
    	// i-- after a removal keeps the index on the element that shifted into the freed slot;
    	// with beans A, B, C where A is downloaded, A moves to items and B, now at index 0, is
    	// checked next.
    	for (int i = 0; i < wallpaperBeans.size(); i++) {
			if (ConfigReader.exists(Environment
					.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper"
					+ File.separator
					+ FileNameUtil.toFileName(((WallpaperInfoBean) wallpaperBeans.get(i))
							.getDownloadUrl()))) {
				items.add(wallpaperBeans.remove(i));
				i--;
			}
		}
	}
    
	/**
	 * 解析壁纸数据
	 * @param json
	 */
	private void parseWallpaperJson(String json) {

		// Expects a top-level JSON array; a bad entry stops parsing but keeps the beans already
		// added.
		try {
			JSONArray array = new JSONArray(json);
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				WallpaperInfoBean wallpaperInfoBean =  new WallpaperInfoBean(
						jsonObject.getString("id"),
						jsonObject.getString("name"),
						jsonObject.getString("image"),
						jsonObject.getString("apk"),
						jsonObject.getString("packname"),
						jsonObject.getString("version"),
						jsonObject.getString("versioncode"));
				// 添加到集合中
				wallpaperBeans.add(wallpaperInfoBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 建立项目 (壁纸项,AER项)
     */
	private void buildItems() {
		// Before each wallpaper is added, an aer is placed whenever items.size() is a multiple of
		// 6. count advances at every such point even after aerBeans runs out, so no aer appears
		// once they are used up. Trace with items empty, ads on and 10 wallpapers: sizes 0 and 6
		// trigger, giving aer, five wallpapers, aer, five wallpapers.
		int count = 0;
		for (int i = 0; i < wallpaperBeans.size(); i++){
			
			// 每 6 项插入一个 aer 项
			if (AdConfig.isAdEnabled(this)
					&& items.size() % 6 == 0) {
				if (count < aerBeans.size()){
					items.add(aerBeans.get(count));
					// Each placed aer is reported the same way addAerItem reports its pick, with
					// an id of the form "aer_<id>".
					AdManager.getInstance().report(aerBeans.get(count), 0, "aer_" + ((AerBean) aerBeans.get(count)).getId(), userId);
				}
				count++;
			}
		    items.add(wallpaperBeans.get(i));
		}
	}

	/**
     * 查询已经封装  LiveWallpaper(生活壁纸) 的应用程序 
     */
	private void queryWallpaperServices() {
		// Asks for every installed service that handles the live wallpaper interface, with
		// metadata included so WallpaperInfo can read each service's description.
		List<ResolveInfo> services = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (int i = 0; i < services.size(); i++) {
            final ResolveInfo info = services.get(i);
            final ServiceInfo si = info.serviceInfo;
            WallpaperInfo wi;

            // WallpaperInfo parses the service's metadata XML; a service whose metadata fails to
            // parse is logged and skipped, while other exception types are not caught here.
            try {
                wi = new WallpaperInfo(this, info);
            } catch (XmlPullParserException e) {
                Log.e("PushActivity", "Skipping wallpaper " + si, e);
                continue;
            } catch (IOException e) {
                Log.e("PushActivity", "Skipping wallpaper " + si, e);
                continue;
            }
          
	        // Any package other than this app that already supplies a live wallpaper is dropped
	        // from pictureBeans and wallpaperBeans, so those entries never reach the grid.
	        if(!wi.getPackageName().equals(getPackageName())) {
	        	this.removePackage(wi.getPackageName());
	        }
	    }
	}
		
	// 初始化UI组件
    private void initViews() {
    	// ScreenUtil keeps the screen size in static fields; they are filled only while still
    	// zero.
    	if(ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) //初始化屏幕宽高
    	{
    		ScreenUtil.initScreen(this);
    	}
    	preferences = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
    	
		gridView = (GridView)findViewById(R.id.pushPage);

		backLayout = (LinearLayout) findViewById(R.id.push_back);
		
		// The back layout and its icon both close the activity, and the home-wallpaper layout and
		// its icon below both go to ActivityNavigator.setWallpaper.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backIcon = (ImageView) findViewById(R.id.push_back_icon);
		backIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		homeWallLayout = (LinearLayout) findViewById(R.id.home_wall_lay);
		homeWallLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.setWallpaper(PushActivity.this);
			}
		});
		
		homeWallIcon = (ImageView) findViewById(R.id.home_wall_icon);
		homeWallIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.setWallpaper(PushActivity.this);
			}
		});
	}
    
    public void addAerItem() {
		// Nothing happens when ads are disabled or no aer survived removeCachedAer. Called from
		// setup while items is still empty, the random pick becomes the first grid entry, and it
		// is removed from aerBeans so buildItems cannot place it again.
		if (AdConfig.isAdEnabled(this) && aerBeans.size() > 0) {
			int index = RandomUtil.nextIndex(aerBeans.size());
			AerBean tag = (AerBean) aerBeans.get(index);
			items.add(aerBeans.remove(index));
			
			AdManager.getInstance().report(tag, 0, "aer_" + tag.getId(), userId);
		}

	}
    
	/**
	 * 标记【package字段】  星级
	 * @param packageName
	 */
	public void markStarred(String packageName) {

		// Only the first entry whose package equals packageName is handled: it is reported with 1
		// and relabeled through its "wall_" or "aer_" id. WelcomeDialog appears only for a
		// wallpaper and only while "inslook" is true, which is the default when it has never been
		// saved.
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof WallpaperInfoBean
					&& ((WallpaperInfoBean) obj).getPackageName().equals(
							packageName)) {
				AdManager.getInstance().report(obj, 1, "wall_"+ ((WallpaperInfoBean) obj).getId(), userId);
				updateItemLabel("wall_"+((WallpaperInfoBean) obj).getId(),
						this.getString(R.string.star));
				// inslook 开启时显示对话框
				if (preferences.getBoolean("inslook", true)) {
				      WelcomeDialog.show(this);
				}
				
				break;
			} else if (obj instanceof AerBean
					&& ((AerBean) obj).getPackageName().equals(packageName)) {
				AdManager.getInstance().report(obj, 1, "aer_"+ ((AerBean) obj).getId(), userId);
				updateItemLabel("aer_"+((AerBean) obj).getId(),
						this.getString(R.string.star));
				
				break;
			}
		}

	}
	
	/**
	 * 询问封装对象【项 . ID】
	 * @param itemId
	 * @return
	 */
	public Object findItem(String itemId) {

		// The part after the first underscore is compared as the id, and the prefix picks the
		// type: "wall_7" matches only a WallpaperInfoBean with id "7", and "aer_7" only an
		// AerBean. An id with neither prefix finds nothing. itemId must not be null.
		String itId = itemId.substring(itemId.indexOf("_") + 1);
		for (int i = 0; i < items.size(); i++) {
			Object obj;
			if (items.get(i) instanceof WallpaperInfoBean) {
				obj = items.get(i);
				if (((WallpaperInfoBean) obj).getId().equals(itId)
						&& itemId.contains("wall_"))
					return obj;
			} else if (items.get(i) instanceof AerBean) {
				obj = items.get(i);
				if (((AerBean) obj).getId().equals(itId)
						&& itemId.contains("aer_"))
					return obj;
			}
		}
		return null;
	}
	
    /**
	 * 去除缓存 aer。
	 */
	public void removeCachedAer() {
		// i-- after each removal rechecks the index that the next aer shifted into.
		for (int i = 0; i < aerBeans.size(); i++) {

			String packageName = ((AerBean) aerBeans.get(i)).getPackageName();


			if (DownloadUtil.isCached(
					this, packageName)) {
				aerBeans.remove(i);
				i--;
			}
		}
	}
	
	// 去除需要删除的包所关联的集合项
	public void removePackage(String packageName) {
		// remove(i--) removes at i and then steps back, so the loop's i++ revisits the same index.
		// Package names in wallpaperBeans are trimmed before the comparison; those in pictureBeans
		// are not.
		for (int i = 0; i < pictureBeans.size(); i++) {
			if (packageName
					.equals(((WallpaperInfoBean) pictureBeans.get(i)).getPackageName()))
				pictureBeans.remove(i--);
		}
		for (int i = 0; i < wallpaperBeans.size(); i++) {
			if (packageName
					.equals(((WallpaperInfoBean) wallpaperBeans.get(i)).getPackageName().trim()))
				wallpaperBeans.remove(i--);
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.push);
    	
    	//  把当前对象加入ACTIVITY集合
		App.getInstance().addActivity(this);
		
		// 构建自定义接收器对象.
		downloadReceiver = new DownloadReceiver();
		// The receivers exist before registerReceivers runs; their listeners are attached only at
		// the end of onCreate.
		packageChangeReceiver = new PackageChangeReceiver();
	
		 // 注册所有接收器 .
		registerReceivers();

	    // Must be set before setup, because queryWallpaperServices uses it.
	    packageManager = getPackageManager();
		initViews();
		
		// Read before setup, because addAerItem and buildItems pass it with their reports.
		userId=getSharedPreferences("setinfo", MODE_PRIVATE).getString("userid", "0");
		
		loadData(); // 加载数据
			
		setup(); // 建立

		// The adapter gets the very list that setup filled.
		adapter = new WallpaperAdapter(PushActivity.this, items);
		setAdapter(adapter);
		
		 // 支持 2.3 以上版本禁用覆盖滚动.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
        	gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        }
		
        //设置下载监听器
        downloadReceiver.setListener(new PushDownloadListener(this));

        //设置包更改监听器(安装 & 卸载)
        packageChangeReceiver.setListener(new PushPackageListener(this));
    }
    
    
    /**
     *  ON-DESTROY(); . 释放所有接收器  
     */
    @Override
    protected void onDestroy() {
        // Unregistering here releases the receivers that were registered against this activity's
        // context in onCreate.
        if (downloadReceiver != null) 
        	unregisterReceiver(downloadReceiver);
        if (packageChangeReceiver != null) 
        	unregisterReceiver(packageChangeReceiver);
        super.onDestroy();
    }
}
