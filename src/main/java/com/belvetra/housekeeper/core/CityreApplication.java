/*
 * On start, it sets up the toolkit, the controller registry and the loaded user configuration,
 * then runs the parent start-up and asks MainController to load user data. Controllers are built
 * lazily, one per class, and kept until they are deleted or released at exit. Exit saves data and
 * releases controllers either on a worker thread, with finishAll posted back to the main thread,
 * or directly on the caller's thread through exitNow. The exitting flag stops exit from running
 * twice.
 */
package com.belvetra.housekeeper.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvetra.general.notification.GeneralProgressNotification;
import com.belvetra.general.softwareUpdate.UpdateController;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.lib.framework_controller.controller.Controller;
import com.lib.toolkit.GeneralToolkit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 旧版界面和控制器使用的应用程序：用户配置、控制器表、上传通知和退出流程。
 * 数据对象与 MainApplication 共用（parser.Data 继承 Data.Data），启动时在这一个对象上建立旧版的目录和列表，
 * 并由 MainController 在后台加载用户数据。
 */
public class CityreApplication extends MainApplication {

	/** 按类保存的控制器，第一次取用时创建 */
	public class ControllerManager {
		/**
		 * One controller per class key; every access goes through the synchronized methods below.
		 */
		private HashMap<Class<?>, Controller> controllerMap = new HashMap<Class<?>, Controller>();

		@SuppressWarnings("unchecked")
		public synchronized <T extends Controller> T getController(Class<T> cls) {
			// The unchecked cast holds because the only value stored under cls is
			// createController(cls), which returns a T.
			T controller = (T) controllerMap.get(cls);
			if (controller == null) {
				controller = createController(cls);
				controllerMap.put(cls, controller);
			}
			return controller;
		}

		@SuppressWarnings("unchecked")
		public synchronized <T extends Controller> T getControllerNoCreate(Class<T> cls) {
			return (T) controllerMap.get(cls);
		}

		public synchronized void deleteController(Class<? extends Controller> cls) {
			// Because the entry is removed before release, a later getController builds a fresh
			// instance.
			Controller controller = controllerMap.remove(cls);
			if (controller != null) {
				controller.release();
			}
		}

		/**
		 * Called from saveAndRelease at exit. Every controller is released and then the map is
		 * emptied, so later lookups create new instances.
		 */
		synchronized void releaseAll() {
			for (Controller controller : controllerMap.values()) {
				controller.release();
			}
			controllerMap.clear();
		}

		/**
		 * Other controllers need a constructor taking a Context, which may be non-public. Any
		 * failure, including a missing constructor, is rethrown unchecked with the class name.
		 */
		private <T extends Controller> T createController(Class<T> cls) {
			try {
				// UpdateController is built explicitly, with the "update" preference file, the
				// "lastCheckTime" key, the update address and the status-bar icon.
				if (cls == UpdateController.class) {
					// 更新检查的地址在旧版服务器地址下
					return cls.cast(new UpdateController(CityreApplication.this,
							getSharedPreferences("update", Context.MODE_PRIVATE), "lastCheckTime",
							AsyncAction.getServerUrl() + "update", 0, R.drawable.icon_bar));
				}
				java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor(Context.class);
				ctor.setAccessible(true);
				return ctor.newInstance(CityreApplication.this);
			} catch (Exception e) {
				throw new RuntimeException("can not create controller " + cls.getName(), e);
			}
		}
	}

	public ControllerManager controllers;
	/** 服务开始和到期的日期（yyyy-MM-dd） */
	public String startTime = null;
	public String endTime = null;
	/** 正在设置推送的房源 */
	public EstateInfo pushingEstateInfo = null;

	private UserConfig configure;
	private GeneralProgressNotification houseImageUploadNotice = null;
	private int fromflg = 1;
	private boolean change = false;
	/**
	 * Set by exit and exitNow and never reset in this class, so the background exit runs at most
	 * once.
	 */
	private boolean exitting = false;

	@Override
	public void onCreate() {
		GeneralToolkit.getApplication(this);
		controllers = new ControllerManager();
		configure = new UserConfig(this, "userConfig");
		configure.load();
		super.onCreate();
		// Runs after both the registry and the parent start-up exist; the controller is created
		// here on first use.
		controllers.getController(MainController.class).loadUserData();
	}

	/**
	 * 在共用的数据对象上建立旧版的目录、城市列表和记录（新建的和从存储中恢复的都要）。
	 */
	@Override
	public void initData() {
		// The parent's data set-up runs first and then the shared object gets the older
		// structures. A failure there is only logged, so start-up continues.
		super.initData();
		try {
			Data data = getData();
			data.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserConfig getConfigure() {
		return configure;
	}

	public synchronized GeneralProgressNotification getHouseImageUploadNotice() {
		// Created on first request; the method is synchronized so concurrent callers share one
		// instance.
		if (houseImageUploadNotice == null) {
			houseImageUploadNotice = new GeneralProgressNotification(this);
		}
		return houseImageUploadNotice;
	}

	/** 服务到期日在今天之后的用户为付费用户 */
	public boolean isPayedUser() {
		// A missing or empty end date means the user has not paid.
		if (endTime == null || endTime.length() == 0) {
			return false;
		}
		try {
			// Parses to the midnight that starts that day, so an end date equal to today is
			// already past and gives false; an unparsable date also gives false.
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endTime);
			return end.getTime() > System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getUnread() {
		return getData().getUnread();
	}

	public int getFromflg() {
		return fromflg;
	}

	public void setFromflg(int fromflg) {
		this.fromflg = fromflg;
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public boolean isExitting() {
		return exitting;
	}

	/** 在后台保存数据、释放控制器，然后结束程序 */
	public void exit() {
		// Any further call made while an exit is under way returns at once.
		if (exitting) {
			return;
		}
		exitting = true;
		// Bound to the main looper, so finishAll runs on the UI thread after the worker has
		// finished saving.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				saveAndRelease();
				handler.post(new Runnable() {
					@Override
					public void run() {
						finishAll();
					}
				});
			}
		}.start();
	}

	/** 立即保存并结束程序 */
	public void exitNow() {
		// Unlike exit, it ignores the current exitting value and does the save and finish on the
		// calling thread before returning.
		exitting = true;
		saveAndRelease();
		finishAll();
	}

	private void saveAndRelease() {
		try {
			// Controllers are released before the data is saved. An exception skips the remaining
			// steps and is only logged, so the exit still finishes.
			controllers.releaseAll();
			getHouseImageUploadNotice().clear();
			getData().saveData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
