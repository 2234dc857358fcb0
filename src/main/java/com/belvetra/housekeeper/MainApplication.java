/*
 * Application object that starts the SDKs, keeps a Data object persisted in shared preferences
 * under "data2", holds an in-memory key/value store, and tracks open activities. onCreate sets the
 * static context and calls init, which loads Data and starts toast, map, push and crash setup.
 * Data is saved back in finishAll and onLowMemory, and clearData resets it. Activities register
 * through addActivity and removeActivity so that finishAll can close all of them before the
 * process exits.
 */
package com.belvetra.housekeeper;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.parser.Data;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Logger;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.app.Ctx;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.seltarel.AccountManager;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainApplication extends MultiDexApplication {

	private Data data;
	private List<Activity> mainActivity = new ArrayList<Activity>();
	private HashMap<String, Object> memoryData = new HashMap<String, Object>();


	/**
	 * Set to the application in onCreate, replaced by each added activity, and set to null
	 * whenever an activity is removed, so readers can find it null.
	 */
	public static Context context;

	@Override
	public void onCreate() {
		// Any setup exception is logged and swallowed, so a failed step skips the rest of init
		// while the app keeps running.
		try {
			super.onCreate();
			
			context=this;
			Ctx.init(this);
			init();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	void init(){
		initData();

		ToastUtil.init(this);
		SDKInitializer.initialize(this);
		Logger.setEnable(false);
		// Push and crash reporting start only for the fangjiaguanjia client build.
		if (Constants.app_client== Constants.client.fangjiaguanjia) {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);

			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}

		if (LeakCanary.isInAnalyzerProcess(this)) {
			// This process is dedicated to LeakCanary for heap analysis.
			// You should not init your app in this process.
			return;
		}
		LeakCanary.install(this);
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		SharedPreferencesUtil.setObj(this, "data2", null);
		initData();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Restores the saved Data, or makes a new one when nothing is stored, for example after
		// clearData wrote null. loadflag is set in both cases.
		data = (Data) SharedPreferencesUtil.getObj(this, "data2");
		if (data == null) {
			data = new Data(this);
		}
		data.setLoadflag(true);
	}

	public Data getData() {
		return data;
	}
	
	/**
	 * Never overwrites: a key already present, even with a null value, keeps its old value and
	 * returns false. Remove the key first to replace it.
	 */
	public boolean putMemoryData(String key, Object value) {
		if (memoryData.containsKey(key)) {
			return false;
		}
		memoryData.put(key, value);
		return true;
	}

	public Object getMemoryData(String key) {
		if (key == null)
			return null;
		return memoryData.get(key);
	}

	public Object removeMemoryData(String key) {
		return memoryData.remove(key);
	}

	public List<Activity> MainActivity() {
		return mainActivity;
	}

	/**
	 * 添加一个Activity进栈
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if (mainActivity == null) {
			mainActivity = new ArrayList<Activity>();
		}
		context = activity;
		mainActivity.add(activity);
		this.getApplicationContext();
	}

	/**
	 * 移除一个Activity出栈
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		if (mainActivity != null) {
			mainActivity.remove(activity);
			context=null;
		}
	}

	/**
	 * 清空Activity栈
	 */
	public void finishAll() {
		// Saves user info and Data, stops GPS, and finishes each activity, logging errors per
		// activity. It then calls System.exit(0), so nothing after this call runs.
		try {
			try {
				AccountManager.getInstance(this).setUserInfo(AccountManager.getInstance(this).getUserInfo());
			} catch (Exception e) {
				LC.e(e);
			}
			SharedPreferencesUtil.setObj(this, "data2", data);
			MobclickAgent.onKillProcess(this);
			LocationManager.getInstance(this).stopGPS();
			for (Activity ac : mainActivity) {
				try {
					ac.finish();
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
			}
			mainActivity.clear();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * low memory
	 */
	@Override
	public void onLowMemory() {
		SharedPreferencesUtil.setObj(this, "data2", data);
		super.onLowMemory();
		System.gc();
	}
}
