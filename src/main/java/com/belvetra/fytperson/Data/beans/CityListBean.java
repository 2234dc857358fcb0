/*
 * Keeps the list of provinces, cities and districts, with each city's pinyin initial, and answers
 * lookups by city code or name. load takes the program's province list but prefers the XML saved
 * at pinyinSavedPath when that file yields cities. setCities and readSaved rebuild cities,
 * firstChars and the pinyin index together. update refreshes the whole list from the network.
 * updateCityInfo runs one Protocol_CityInfo per city code and merges its result into the stored
 * city. Listeners hear progress through two interfaces.
 */
package com.belvetra.fytperson.Data.beans;

import android.content.Context;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.DistrictInfo;
import com.belvetra.fytperson.Data.ProvinceInfo;
import com.belvetra.fytperson.protocol.Protocol_CityInfo;
import com.belvetra.general.Data.PinyinCityList;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.ixlezo.entity.CityListInfo;
import com.ixlezo.util.Pinyin;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;
import com.loopj.android.http.RequestParams;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 城市目录：各省的城市及其区域。取自程序的城市列表（已缓存的、或随程序附带的 citylist），
 * 连同拼音首字母保存在 pinyinSavedPath；update 从服务器刷新整个列表，updateCityInfo 用 Protocol_CityInfo 下载一个城市的区域和价格。
 */
public class CityListBean {

	/**
	 * Told about update(). onUpdatingCityList comes before a request, then onUpdateFinised or
	 * onUpdateFailed. When no request is needed, only onUpdateFinised is called.
	 */
	public interface UpdateListener {
		void onUpdatingCityList(CityListBean sender);

		void onUpdateFinised(CityListBean sender);

		void onUpdateFailed(CityListBean sender, String msg, Exception e);
	}

	/**
	 * Told about a download started by updateCityInfo: onCityUpdating when it starts, then
	 * finished or failed when the result arrives.
	 */
	public interface CityUpdateListener {
		void onCityUpdating(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity);

		void onCityUpdateFinished(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity);

		void onCityUpdateFailed(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity, String message,
				Exception exception);
	}

	/**
	 * Preference key under which the last downloaded province list is stored and read back by
	 * load.
	 */
	private static final String SP_CITY_LIST = "sp_city_list";

	private Context app;
	private String pinyinSavedPath = null;
	private String cityInfoCacheFloder = null;
	private Vector<CityInfo> cities = new Vector<CityInfo>();
	/**
	 * Pinyin initial of each city, kept in step with cities by addCity. It is used both for the
	 * index and for the py attribute when saving.
	 */
	private HashMap<CityInfo, Character> firstChars = new HashMap<CityInfo, Character>();
	private PinyinCityList pinyinIndexor = new PinyinCityList();
	/**
	 * True from the start of an update request until its reply arrives; it turns away a second
	 * request.
	 */
	private boolean updating = false;
	/**
	 * Running city downloads, keyed by city code; an entry means a download for that code is in
	 * flight.
	 */
	private HashMap<String, Protocol_CityInfo> cityProtocols = new HashMap<String, Protocol_CityInfo>();
	private Vector<UpdateListener> updateListeners = new Vector<UpdateListener>();
	private Vector<CityUpdateListener> cityUpdateListeners = new Vector<CityUpdateListener>();

	public CityListBean(Context app) {
		this.app = app;
	}

	public void setPinyinSavedPath(String path) {
		pinyinSavedPath = path;
	}

	public void setCityInfoCacheFloder(String floder) {
		cityInfoCacheFloder = floder;
	}

	/**
	 * 先读保存的列表；没有时用程序的城市列表建立并保存。
	 */
	public void load() {
		// Sources are tried in order: the list already in Util.provincelist, then the copy stored
		// under SP_CITY_LIST, then the bundled citylist asset.
		ArrayList<com.ixlezo.entity.ProvinceInfo> items = Util.provincelist;
		if (items == null || items.isEmpty()) {
			items = (ArrayList<com.ixlezo.entity.ProvinceInfo>) SharedPreferencesUtil.getObj(app, SP_CITY_LIST);
		}
		if (items == null || items.isEmpty()) {
			CityListInfo info = (CityListInfo) ParseUtil.getCityList(Util.readAssets(app, "citylist"));
			items = info != null ? info.getItems() : null;
		}
		// 程序的城市表：无论从哪个界面启动，界面打开时都已备好
		Util.provincelist = items;
		try {
			// A saved file that reads to at least one city wins over the program list. An empty or
			// unreadable file falls through to setCities, which rewrites it when pinyinSavedPath
			// is set.
			if (pinyinSavedPath != null && new File(pinyinSavedPath).isFile()) {
				readSaved(XmlToolkit.openFile(new File(pinyinSavedPath)));
				if (!cities.isEmpty()) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setCities(items);
	}

	/**
	 * 从服务器刷新城市列表；force 为 false 且已有城市时不请求。结果通过 UpdateListener 通知。
	 */
	public void update(boolean force) {
		// A request already in flight makes this call a no-op; listeners hear the outcome of the
		// running request.
		if (updating) {
			return;
		}
		// Without force, any loaded list counts as current, and listeners are told at once that
		// the update finished.
		if (!force && !cities.isEmpty()) {
			for (UpdateListener listener : copy(updateListeners)) {
				listener.onUpdateFinised(this);
			}
			return;
		}
		updating = true;
		for (UpdateListener listener : copy(updateListeners)) {
			listener.onUpdatingCityList(this);
		}
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		Network.getData(params, Network.RequestID.city_list, new Network.IDataListener() {
			@Override
			public void onAchieved(Object obj) {
				// Cleared before the reply is checked, so a failed download still allows another
				// update.
				updating = false;
				if (obj instanceof CityListInfo && ((CityListInfo) obj).getItems() != null) {
					ArrayList<com.ixlezo.entity.ProvinceInfo> items = ((CityListInfo) obj).getItems();
					// Stored for the next load and published to Util.provincelist before the local
					// list is rebuilt.
					SharedPreferencesUtil.setObj(app, SP_CITY_LIST, items);
					Util.provincelist = items;
					setCities(items);
					for (UpdateListener listener : copy(updateListeners)) {
						listener.onUpdateFinised(CityListBean.this);
					}
				} else {
					for (UpdateListener listener : copy(updateListeners)) {
						listener.onUpdateFailed(CityListBean.this, "can not download the city list", null);
					}
				}
			}
		});
	}

	/**
	 * Builds a ProvinceInfo per province and a CityInfo per city; a province whose city list is
	 * null adds nothing. Ends by rebuilding the index and saving.
	 */
	private synchronized void setCities(ArrayList<com.ixlezo.entity.ProvinceInfo> items) {
		cities.clear();
		firstChars.clear();
		if (items != null) {
			for (com.ixlezo.entity.ProvinceInfo item : items) {
				ProvinceInfo province = new ProvinceInfo();
				province.code = item.getProvinceCode();
				province.name = item.getProvinceName();
				if (item.getCitys() == null) {
					continue;
				}
				for (com.ixlezo.entity.CityInfo c : item.getCitys()) {
					CityInfo city = new CityInfo();
					city.code = c.getCityCode();
					city.name = c.getCityName();
					city.province = province;
					if (c.getDists() != null) {
						for (com.ixlezo.entity.DistrictInfo d : c.getDists()) {
							if (d.getDistCode() != null) { // CityListActivity 加在首位的“全市”不是区域
								city.addDistrict(d.getDistCode(), d.getDistName());
							}
						}
					}
					// The initial is the uppercased pinyin first letter of the name's first
					// character, or '#' when the name is null or empty.
					addCity(city, city.name == null || city.name.length() == 0 ? '#'
							: Character.toUpperCase(Pinyin.pinyinFirstLetter(city.name.charAt(0))));
				}
			}
		}
		rebuildIndexor();
		save();
	}

	private void addCity(CityInfo city, char firstChar) {
		cities.add(city);
		firstChars.put(city, firstChar);
	}

	/**
	 * Builds a fresh index from cities in list order and assigns it only once it is complete. A
	 * city without a province is indexed under an empty province name.
	 */
	private void rebuildIndexor() {
		PinyinCityList indexor = new PinyinCityList();
		for (CityInfo city : cities) {
			indexor.addCity(city.province != null ? city.province.name : "", city.name, firstChars.get(city));
		}
		pinyinIndexor = indexor;
	}

	/** 保存为 &lt;citylist&gt;&lt;province&gt;&lt;city jm name py&gt;&lt;area jm&gt;名称... */
	private synchronized void save() {
		// Opens a new province element whenever a city's province object differs by identity from
		// the previous city's. Cities of one province must therefore be adjacent to be written
		// under one element, and setCities and readSaved add them that way. Errors are printed and
		// not thrown.
		if (pinyinSavedPath == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(GeneralToolkit.createFile(pinyinSavedPath, false, true));
			XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, "citylist");
			ProvinceInfo current = null;
			for (CityInfo city : cities) {
				if (city.province != current) {
					if (current != null) {
						xs.endTag(null, "province");
					}
					current = city.province;
					xs.startTag(null, "province");
					xs.attribute(null, "code", String.valueOf(current.code));
					xs.attribute(null, "name", String.valueOf(current.name));
				}
				xs.startTag(null, "city");
				xs.attribute(null, "jm", city.code);
				xs.attribute(null, "name", city.name);
				xs.attribute(null, "py", String.valueOf(firstChars.get(city)));
				for (DistrictInfo dist : city.getAllDistrict()) {
					xs.startTag(null, DistrictInfo.NAME);
					xs.attribute(null, "jm", dist.code);
					xs.text(dist.name);
					xs.endTag(null, DistrictInfo.NAME);
				}
				xs.endTag(null, "city");
			}
			if (current != null) {
				xs.endTag(null, "province");
			}
			xs.endTag(null, "citylist");
			xs.endDocument();
			xs.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			GeneralToolkit.closeOutputStream(out);
		}
	}

	/**
	 * Reads the format written by save. Each element child of the root is a province, each element
	 * child of a province is a city, and each element child of a city is a district whose text is
	 * its name. A missing or empty py attribute gives '#'.
	 */
	private synchronized void readSaved(Document document) {
		cities.clear();
		firstChars.clear();
		for (Node p = document.getDocumentElement().getFirstChild(); p != null; p = p.getNextSibling()) {
			if (p.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			ProvinceInfo province = new ProvinceInfo();
			province.code = ((Element) p).getAttribute("code");
			province.name = ((Element) p).getAttribute("name");
			for (Node c = p.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element ce = (Element) c;
				CityInfo city = new CityInfo();
				city.code = ce.getAttribute("jm");
				city.name = ce.getAttribute("name");
				city.province = province;
				for (Node d = c.getFirstChild(); d != null; d = d.getNextSibling()) {
					if (d.getNodeType() == Node.ELEMENT_NODE) {
						city.addDistrict(((Element) d).getAttribute("jm"), XmlToolkit.getNodeValue(d));
					}
				}
				String py = ce.getAttribute("py");
				addCity(city, py.length() > 0 ? py.charAt(0) : '#');
			}
		}
		rebuildIndexor();
	}

	/**
	 * A null or empty province matches every city; otherwise the city's province name must match
	 * by sameName.
	 */
	private static boolean provinceMatches(CityInfo city, String province) {
		return province == null || province.length() == 0
				|| (city.province != null && city.province.name != null && sameName(city.province.name, province));
	}

	/** 名称相同，或只差结尾的“市”“省” */
	private static boolean sameName(String a, String b) {
		// For example, 广东省 matches 广东 and 上海市 matches 上海; only one trailing character is removed.
		return a.equals(b) || trimSuffix(a).equals(trimSuffix(b));
	}

	private static String trimSuffix(String name) {
		return name.endsWith("市") || name.endsWith("省") ? name.substring(0, name.length() - 1) : name;
	}

	/**
	 * Returns the first city in list order that has this code and a matching province; a null code
	 * returns null.
	 */
	public synchronized CityInfo getCityInfo(String province, String cityCode) {
		if (cityCode == null) {
			return null;
		}
		for (CityInfo city : cities) {
			if (cityCode.equals(city.code) && provinceMatches(city, province)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Works like getCityInfo but matches by name through sameName, so 苏州 finds 苏州市.
	 */
	public synchronized CityInfo getCityInfoByName(String province, String cityName) {
		if (cityName == null || cityName.length() == 0) {
			return null;
		}
		for (CityInfo city : cities) {
			if (city.name != null && sameName(city.name, cityName) && provinceMatches(city, province)) {
				return city;
			}
		}
		return null;
	}

	public PinyinCityList getPinyinIndexor() {
		return pinyinIndexor;
	}

	/**
	 * 下载一个城市的区域和价格；该城市已在下载时不重复请求。
	 */
	public void updateCityInfo(String province, String cityCode) {
		// An unknown city, or a code already in cityProtocols, ends the call without notifying
		// listeners.
		final CityInfo city = getCityInfo(province, cityCode);
		if (city == null || cityProtocols.containsKey(cityCode)) {
			return;
		}
		final Protocol_CityInfo protocol = new Protocol_CityInfo(city.province != null ? city.province.name : province,
				cityCode, cityInfoCacheFloder);
		// Registered before the download starts, so a repeated call for the same code is turned
		// away by the check above.
		cityProtocols.put(cityCode, protocol);
		protocol.registExcuteListener(new Protocol.ExcuteListener() {
			@Override
			public void onPreExcuted(Protocol source, ExcuteResultData result) {
			}

			@Override
			public void onExcutting(Protocol source) {
			}

			@Override
			public void onExcuted(Protocol source, ExcuteResultData result) {
				// A result from a download that stopUpdateCity removed, or that a newer download
				// replaced, is dropped here.
				if (cityProtocols.get(city.code) != protocol) {
					return;
				}
				cityProtocols.remove(city.code);
				if (result.success && result.result instanceof CityInfo) {
					CityInfo downloaded = (CityInfo) result.result;
					// The existing ProvinceInfo is put back after copy. save groups cities by
					// province identity, so this keeps the city written with its neighbours.
					ProvinceInfo province = city.province;
					city.copy(downloaded);
					city.province = province;
					// Prices already held are kept when the download carries none.
					if (downloaded.prices != null) {
						city.prices = downloaded.prices;
					}
					save();
					for (CityUpdateListener listener : copy(cityUpdateListeners)) {
						listener.onCityUpdateFinished(CityListBean.this, city.province, city);
					}
				} else {
					for (CityUpdateListener listener : copy(cityUpdateListeners)) {
						listener.onCityUpdateFailed(CityListBean.this, city.province, city, result.errMsg, result.exception);
					}
				}
			}
		});
		for (CityUpdateListener listener : copy(cityUpdateListeners)) {
			listener.onCityUpdating(this, city.province, city);
		}
		protocol.startDownload(protocol.province, cityCode, cityInfoCacheFloder);
	}

	/**
	 * The province argument is not used. Removing the entry first means a late result finds no
	 * match and is ignored.
	 */
	public void stopUpdateCity(String province, String cityCode) {
		Protocol_CityInfo protocol = cityProtocols.remove(cityCode);
		if (protocol != null) {
			protocol.unregistAllExcuteListener();
			protocol.cancel();
		}
	}

	/**
	 * Listeners are called on a snapshot, so a listener may add or remove listeners during its
	 * callback.
	 */
	private static <T> ArrayList<T> copy(Vector<T> listeners) {
		return new ArrayList<T>(listeners);
	}

	/**
	 * Null and already registered listeners are ignored, so each listener is notified once per
	 * event.
	 */
	public void addUpdateListener(UpdateListener listener) {
		if (listener != null && !updateListeners.contains(listener)) {
			updateListeners.add(listener);
		}
	}

	public void removeUpdateListener(UpdateListener listener) {
		updateListeners.remove(listener);
	}

	public void addCityUpdateListener(CityUpdateListener listener) {
		if (listener != null && !cityUpdateListeners.contains(listener)) {
			cityUpdateListeners.add(listener);
		}
	}

	public void removeCityUpdateListener(CityUpdateListener listener) {
		cityUpdateListeners.remove(listener);
	}
}
