/*
 * Holds the app's storage folders, cached estate lists, search history and sharing setup. init
 * creates the folders, restores the last cleanup time, loads the city list and sets the comment
 * record path. loadUserData must come after init because it needs mainFloder and feedBackTimeMap.
 * It opens the assessment database and loads the three estate lists and the search history.
 * saveData writes them back, clearUp empties the temp folder at most once per 24 hours, and share
 * packs ShareContent into an Intent for the one-key share screen.
 */
package com.belvetra.housekeeper.Data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.general.softwareUpdate.FytUpdateBean;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryDatabase;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryList;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.lib.Data.UserConfigure;
import com.lib.social.share.ShareContent;
import com.lib.social.share.ShareInterface;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Data implements ShareInterface {

	private CityreApplication app;

	public String mainFloder;

	public String userFloder;

	public String tempFloder;
	public String tempFloderGraphis;
	public String floder_capture;
	public String floder_capture_scale;
	public String floder_ha;
	public String floder_assess;
	public String floder_saleHouse;
	public String floder_leaseHouse;

	public AssessHistoryDatabase assessHostory;

	public FytUpdateBean appInfo;

	public CityListBean cityList;

	public EstateInfoList estateList;
	public EstateInfoList estateList2;
	public EstateInfoList estateList3;

	public HouseCommentRecords feedBackTimeMap;

	public CommList commSearchHistoryList;

	public int maxSuits = 5;
	public int maxEvaTimes = 11;

	public int validHouseCount = 0;
	public int inValidHouseCount = 0;
	public int evaTimes = 0;

	public EstateInfoList getEstateInfoList() {
		// Chooses by app.getFromflg(): 1, 2 and 3 map to the three lists, and any other value
		// returns null.
		return app.getFromflg() == 1 ? estateList
				: (app.getFromflg() == 2 ? estateList2 : (app.getFromflg() == 3 ? estateList3
						: null));
	}

	public String getCommSearchHistoryPath() {
		// Avoids a doubled separator: ".../tmp/" and ".../tmp" both give ".../tmp/searchComm".
		return tempFloder.lastIndexOf("/") == tempFloder.length() - 1 ? (tempFloder + "searchComm")
				: (tempFloder + "/searchComm");
	}

	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the minimum gap between temp-folder cleanups.
	 */
	private final long TIME_CLEANUP = 24 * 60 * 60 * 1000;
	private long cleanTime = 0;
	AbstractWeibo share_sina;

	public Data(CityreApplication app) {
		init(app);
	}

	/**
	 * Sets up what the public constructor promises; the application runs it on the shared
	 * parser.Data, which is built through the protected constructor or restored from storage.
	 */
	public void init(CityreApplication app) {
		if (app == null) {
			throw new NullPointerException("can not create Data, param application is null!");
		}
		this.app = app;

		mainFloder = GeneralToolkit.createApplactionFloderInStorageCard(this.app);
		tempFloder = GeneralToolkit.createApplactionFloderInStorageCardV2(this.app);
		tempFloderGraphis = GeneralToolkit.createSubFloder(tempFloder, "graphics");// 图片

		// Restoring the last cleanup time keeps the daily interval across app restarts; 0 means
		// the first clearUp always cleans.
		cleanTime = this.app.getConfigure().getLong("cleanTime", 0);
		appInfo = FytUpdateBean.createFromApp(this.app);
		cityList = new CityListBean(this.app);
		cityList.setPinyinSavedPath(tempFloder + "/cityPinyin.xml");
		cityList.setCityInfoCacheFloder(tempFloder);
		cityList.load();
		feedBackTimeMap = new HouseCommentRecords();
		// Same separator check as getCommSearchHistoryPath, so the record file is always
		// mainFloder plus "/commRecord".
		if (mainFloder.lastIndexOf("/") == mainFloder.length() - 1) {
			feedBackTimeMap.setSavePath(mainFloder + "commRecord");
		} else {
			feedBackTimeMap.setSavePath(mainFloder + "/commRecord");
		}
		initShareInstance(this.app);
	}

	/**
	 * Leaves app null, so loadUserData, clearUp and saveData cannot run until init has been
	 * called.
	 */
	protected Data() {

	}

	public void loadUserData() {
		UserConfigure config = app.getConfigure();
		// User data goes in a folder named after the device IMEI, or the text "null" when none is
		// returned.
		String userName = SystemFunctionToolkit.getIMEI(app);
		if (userName == null || userName.length() == 0)
			userName = "null";
		userFloder = GeneralToolkit.createSubFloder(mainFloder, userName);
		floder_capture = GeneralToolkit.createSubFloder(mainFloder, "/capture");
		floder_capture_scale = GeneralToolkit.createSubFloder(floder_capture, "/scale");
		floder_ha = GeneralToolkit.createSubFloder(mainFloder, "/ha");
		floder_assess = GeneralToolkit.createSubFloder(mainFloder, "/assess");
		floder_saleHouse = GeneralToolkit.createSubFloder(mainFloder, "/saleHouse");
		floder_leaseHouse = GeneralToolkit.createSubFloder(mainFloder, "/leaseHouse");
		assessHostory = new AssessHistoryDatabase(app, mainFloder + "/assess.db", 1);
		assessHostory.open();
		try {
			feedBackTimeMap.load();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		AssessHistoryList list = assessHostory.getHistoryList();
		if (list != null) {
			int count = list.getItemCount();
			if (count > 0) {
				String sdcardPath = GeneralToolkit.getStoragecardPath();
				String packageName = GeneralToolkit.getApplication(app).getPackageName();
				if (sdcardPath.lastIndexOf("/") != sdcardPath.length() - 1) {
					sdcardPath += "/";
				}
				for (int i = 0; i < count; i++) {
					AssessHistoryRecord record = (AssessHistoryRecord) list.getItemAt(i);
					// Records whose path lacks "sdPath" are re-rooted at the current storage card.
					// For example, "/old/root/pkg/assess/a.jpg" becomes
					// "<storage>/pkg/assess/a.jpg", keeping everything from the package name on.
					if (record.path.indexOf("sdPath") == -1) {
						int index = record.path.indexOf(packageName);
						record.beginEdit();
						record.path = sdcardPath + record.path.substring(index);
					}
				}
				// Saved once after the loop, even if no record was edited.
				list.save();
			}
		}

		// Existing list objects are cleared and reused, so callers holding them see the reloaded
		// contents.
		if (estateList != null) {
			estateList.clear();
		} else {
			estateList = new EstateInfoList();
		}
		if (estateList2 != null) {
			estateList2.clear();
		} else {
			estateList2 = new EstateInfoList();
		}
		if (estateList3 != null) {
			estateList3.clear();
		} else {
			estateList3 = new EstateInfoList();
		}
		estateList.setSavePath(mainFloder + "/estate");
		estateList2.setSavePath(mainFloder + "/estate2");
		estateList3.setSavePath(mainFloder + "/estate3");

		// Each list loads in its own try, so one failed load does not keep the others empty.
		try {
			estateList.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			estateList2.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			estateList3.load();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Drops comment timestamps whose guid is not in the first estate list; estateList2 and
		// estateList3 are not consulted.
		Set<String> set = feedBackTimeMap.map.keySet();
		try {
			// copy the keys first, deleteTime changes the map
			String[] guids = new String[set.size()];
			set.toArray(guids);
			for (String item : guids) {
				if (estateList.getItemByGuid(item) == null) {
					feedBackTimeMap.deleteTime(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		config.getCityCode();
		if (commSearchHistoryList == null) {
			commSearchHistoryList = new CommList();
		}

		try {
			File commSearch = new File(getCommSearchHistoryPath());
			// With no saved file, the search history keeps whatever it already held.
			if (commSearch.exists() && commSearch.isFile()) {
				Document document = XmlToolkit.openFile(commSearch);
				commSearchHistoryList.resolveXml(document);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearUp() {
		long current = System.currentTimeMillis();
		// With the 24-hour threshold, a cleanup recorded at time T allows the next one only after
		// T + 86,400,000 ms. cleanTime changes only after a successful clean, so a failure retries
		// on the next call.
		if (current - cleanTime > TIME_CLEANUP) {

			try {
				GeneralToolkit.cleanFloder(tempFloder, false);
				cleanTime = current;
				app.getConfigure().putLong("cleanTime", cleanTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void saveData() {
		// The configuration is saved first. Each list then saves in its own try, so one failure
		// does not stop the rest.
		app.getConfigure().save();
		if (estateList != null) {
			try {
				estateList.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (estateList2 != null) {
			try {
				estateList2.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (estateList3 != null) {
			try {
				estateList3.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		saveCommSearchHistroy();

		if (assessHostory != null) {
			assessHostory.save();
		}
	}

	public void saveCommSearchHistroy() {
		String path = getCommSearchHistoryPath();
		try {
			// Writes only when the list reports a change, so an unchanged history leaves the file
			// untouched.
			if (commSearchHistoryList != null && commSearchHistoryList.isDataSetChanged()) {
				File file = GeneralToolkit.createFile(path,
						false, true);
				FileOutputStream out = new FileOutputStream(file);
				try {
					XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
					// The history is written as UTF-8 XML, the form loadUserData reads back
					// through XmlToolkit.
					serializer.setOutput(out, "UTF-8");
					commSearchHistoryList.writeXml(serializer);
					serializer.flush();
				} finally {
					GeneralToolkit.closeOutputStream(out);
				}

				file.renameTo(new File(path));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initShareInstance(Context context) {
		// The SDK and the Sina Weibo instance use the application object, not the context passed
		// in.
		AbstractWeibo.initSDK(app);
		share_sina = AbstractWeibo.getWeibo(app, "SinaWeibo");
	}

	@Override
	public void share(Context context, ShareContent content, Object listener) {
		if (content == null) {
			throw new NullPointerException("can not share, param content is null! ");
		}

		Intent shareIntent = new Intent();
		// change notification
		if (content.notification_iconRes != -1) {
			shareIntent.putExtra("notif_icon", content.notification_iconRes);
		} else {
			shareIntent.putExtra("notif_icon", R.drawable.icon_bar);
		}
		if (content.notification_title == null || content.notification_title.length() == 0) {
			shareIntent.putExtra("notif_title", app.getString(R.string.app_name_full));
		} else {
			shareIntent.putExtra("notif_title", content.notification_title);
		}
		// "silent" is true when the platform picker is not to be shown.
		shareIntent.putExtra("silent", !content.showPlatformSelect);

		// the critical Information to share
		if (!TextUtils.isEmpty(content.title)) {
			shareIntent.putExtra("title", content.title);
		}

		if (!TextUtils.isEmpty(content.title_url)) {
			shareIntent.putExtra("titleUrl", content.title_url);
		}

		if (!TextUtils.isEmpty(content.text)) {
			shareIntent.putExtra("text", content.text);
		}

		if (!TextUtils.isEmpty(content.netImageUrl)) {
			shareIntent.putExtra("imageUrl", content.netImageUrl);
		}

		if (!TextUtils.isEmpty(content.localImagePath)) {
			shareIntent.putExtra("imagePath", content.localImagePath);
		}

		if (!TextUtils.isEmpty(content.comment)) {
			shareIntent.putExtra("comment", content.comment);
		}

		if (!TextUtils.isEmpty(content.siteName)) {
			shareIntent.putExtra("site", content.siteName);
		}

		if (!TextUtils.isEmpty(content.siteUrl)) {
			shareIntent.putExtra("siteUrl", content.siteUrl);
		}

		// 启动分享GUI
		new ShareAllGird(app).show(shareIntent);

	}

}
