/*
 * Merges the results of two list controllers, one searching around the device location and one
 * searching by keyword within a city, into a single sorted list of CommItem. Both report to one
 * listener, which ignores the location result when it resolves to another known city and appends
 * unseen items to tempItem. After each child finishes, tempItem is sorted into items and published
 * as a Succeed result. updateKeyWords() clears all collected state and refreshes the keyword
 * search, and once both children are done the working state is cleared for the next round.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.Condition.CommCondition;
import com.belvetra.fytperson.Data.Condition.CommCondition_2;
import com.belvetra.fytperson.Data.Condition.GpsCommCondition;
import com.belvetra.fytperson.Data.EAreaType;
import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.Data.HouseSource.ResultItem;
import com.belvetra.fytperson.controller.GpsHaListController;
import com.belvetra.fytperson.controller.HaListController;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.core.CityreApplication;
import com.lib.GPS.BDLocation;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.ControlListener;
import com.lib.framework_controller.controller.Controller;
import com.belvetra.housekeeper.util.StringToolkit;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class MixedKeywordHaSearchController extends Controller{
	private String keyword;
	private String citycode;
	/**
	 * items is the sorted list handed to listeners and returned by getItems(); tempItem collects
	 * merged results and is what gets sorted.
	 */
	private Vector<CommItem> items = new Vector<CommItem>();
	private Vector<CommItem> tempItem = new Vector<CommItem>();
	/**
	 * Both maps act as sets: keyMap holds ids already added, nameMap names already seen, and they
	 * are cleared together with tempItem.
	 */
	private HashMap<String,String> keyMap = new HashMap<String, String>();
	private HashMap<String,String> nameMap = new HashMap<String, String>();
	private GpsHaListController gpsController;
	private HaListController haController;
	private boolean deleteSameNameComm = false;
	private ControlListener controlListener  = new ControlListener() {
		
		@Override
		public void onStatusChanged(Controller owner, EOperationStatus status) {
			// Only terminal statuses count; each one from either child leads to exactly one
			// onOperationFinished call.
			if (status==EOperationStatus.Succeed||status==EOperationStatus.Failed){
				HaListController hController = (HaListController)owner;
				if (owner==gpsController){
					BDLocation loc = gpsController.getLastLocation();
					if (loc!=null){
						CityreApplication thisApp = (CityreApplication) app;
						String province = loc.getProvince();
						String city = loc.getCity();
						CityInfo info = thisApp.getData().cityList.getCityInfoByName(province, city);
						if (info!=null){
							// A location in a known city other than citycode discards the location
							// results but still finishes, clearing state if the keyword search is
							// already done.
							if (!StringToolkit.stringEquals(info.code, citycode)){
								if (isAnotherControllerFinished(owner)){
									onOperationFinished(true);
									return;
								}
								onOperationFinished(false);
								return;
							}
						}
					}
				}
				CommList clist = hController.haList;
				if (clist!=null){
					Vector<ResultItem> tis = clist.getAllItems();
					if (tis!=null){
						for (ResultItem item:tis){
							// Items are deduplicated by id first; a new id with a seen name is
							// kept only when deleteSameNameComm is false. With ids 1 and 2 both
							// named X, true keeps only id 1, false keeps both.
							if (keyMap.containsKey(item.id)){
								continue;
							}
							if (nameMap.containsKey(item.name)){
								if (!deleteSameNameComm)
								{
									tempItem.add((CommItem)item);
									keyMap.put(item.id, item.id);
								}
							}else{
								nameMap.put(item.name, item.name);
								keyMap.put(item.id, item.id);
								tempItem.add((CommItem)item);
							}
						}
					}
				}
				// The first child to finish already publishes a partial list; the second publishes
				// the full merge and triggers the reset.
				if (isAnotherControllerFinished(owner)){
					onOperationFinished(true);
				}else{
					onOperationFinished(false);
				}
			}
		}
	};
	
	public MixedKeywordHaSearchController(Context context,String citycode) {
		super(context);
		CityreApplication thisApp = (CityreApplication)app;
		this.citycode = citycode;
		controlListener.owner = this;
		gpsController = new GpsHaListController(context,thisApp.getData().cityList);
		gpsController.addExcuteListener(controlListener);
		// Location search: up to 100 results within gpsRange 1000, nearest first, area type PA.
		GpsCommCondition condition = new GpsCommCondition(" ");
		condition.pageCount = 100;
		condition.orderType = DataType.ECommOrderType.DistanceAsc;
		condition.gpsRange = 1000;
		condition.areaType = EAreaType.PA;
		gpsController.setCondition(condition);
		
		haController = new HaListController_2(context);
		haController.addExcuteListener(controlListener);
		// Keyword search in the given city, first page of 100, sorted by name; the keyword itself
		// is set in updateKeyWords().
		CommCondition_2 condition2 = new CommCondition_2(" ");
		condition2.key = "YOUR_API_KEY";
		condition2.cityCode = citycode;
		condition2.page = 1;
		condition2.pageCount = 100;
		condition2.sortByName = true;
		haController.setCondition(condition2);
	}

	@Override
	protected void excute(ExcuteParam param) {
		
	}

	@Override
	protected void onCancel() {
		if (gpsController!=null){
			gpsController.cancel();
		}
		if (haController!=null){
			haController.cancel();
		}
		items.clear();
		tempItem.clear();
		keyMap.clear();
		nameMap.clear();
	}

	@Override
	protected void onRelease() {
		if (controlListener!=null){
			controlListener.owner = null;
		}
		if (gpsController!=null){
			gpsController.removeListener(controlListener);
			gpsController.release();
			gpsController = null;
		}
		if (haController!=null){
			haController.removeListener(controlListener);
			haController.release();
			haController = null;
		}
		controlListener = null;
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

	public synchronized void updateKeyWords(String keyword,boolean deleteSameNameComm){
		// onCancel() runs first, so results for the previous keyword are cancelled and all merged
		// state is dropped before the new query goes out.
		onCancel();
		this.keyword = keyword;
		this.deleteSameNameComm = deleteSameNameComm;
		CityreApplication thisApp = (CityreApplication)app;
		CommCondition con1 = haController.getCondition(false);
		con1.keyword = keyword;
		con1.cityCode = citycode;
		con1.page = 1;
		con1.pageCount = 100;
		this.excute(0, null);
		sendStatusChangedNotice();
		haController.refresh(true);
	}
	public String getKeyword(){
		return keyword;
	}
	public Vector<CommItem> getItems(){
		return items;
	}

	/**
	 * Sorting happens before the reset, so a true flag still publishes the merged list through
	 * items while tempItem and both sets start empty for the next round.
	 */
	private synchronized void onOperationFinished(boolean restartGps) {
		sortItems();
		if (restartGps){
			keyMap.clear();
			nameMap.clear();
			tempItem.clear();
		}
		ExcuteResult result = new ExcuteResult(0);
		result.value.put("list", items);
		excuteFinished(EOperationStatus.Succeed, result);
	}

	private void sortItems() {
		Collator myCollator = Collator.getInstance(java.util.Locale.CHINA);
		try {
			Collections.sort(tempItem,
					new Comparator<CommItem>() {
						public int compare(CommItem item1, CommItem item2) {
							int intVal = 0;
							// Distances are truncated to int; when both are positive the nearer
							// comes first, e.g. 120.7 vs 300.2 compares 120 with 300. An item
							// with positive distance comes before one without; when neither
							// has one, the name rules decide.
							int distance1 = (int) item1.distance;
							int distance2 = (int) item2.distance;

							if ((distance1 > 0) != (distance2 > 0)) {
								return distance1 > 0 ? -1 : 1;
							}
							if ((distance2 > 0) && ((distance1 > 0))) {
								if (distance2 > distance1) {
									return -1;
								} else if (distance2 < distance1) {
									return 1;
								}
							}

							// Without a keyword, names in collator order decide; equal names fall
							// back to raw distance when the smaller one is non-zero, e.g. 120.3
							// before 120.7, which the int check above saw as equal.
							if (keyword == null) {
								int iVal = myCollator.compare(item1.name, item2.name);

								if (iVal < 0)
									intVal = -1;
								else if (iVal > 0)
									intVal = 1;
								else if ((item1.distance < item2.distance)
										&& (item1.distance != 0.0F)) {
									intVal = -1;
								} else if ((item1.distance > item2.distance)
										&& (item2.distance != 0.0F)) {
									intVal = 1;
								}
							} else {

								// These rules apply only once the distance checks tie. Names
								// containing the keyword come first, then the earlier match, then
								// the shorter name, then collator order: for keyword park, park a
								// (index 0) precedes big park (index 4), which precedes lake.
								int index1 = item1.name.indexOf(keyword);
								int index2 = item2.name.indexOf(keyword);
								int len1 = item1.name.length();
								int len2 = item2.name.length();
								if (index1 < 0) {
									if (index2 >= 0) {
										return 1;
									}
									int iVal = myCollator.compare(item1.name,
											item2.name);

									if (iVal < 0)
										intVal = -1;
									else if (iVal > 0) {
										intVal = 1;
									}
								} else {

									if (index2 < 0)
										return -1;
									if (index1 < index2) {
										return -1;
									}
									if (index1 > index2) {
										return 1;
									}
									if (len1 < len2) {
										return -1;
									}
									if (len1 > len2) {
										return 1;
									}

									int iVal = myCollator.compare(item1.name,
											item2.name);

									if (iVal < 0)
										intVal = -1;
									else if (iVal > 0) {
										intVal = 1;
									}
								}
							}
							return intVal;
						}
					});
			// items is replaced only after the sort succeeds; if it throws, listeners still see
			// the previous list.
			items.clear();
			items.addAll(tempItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	} 
	
	public BDLocation getLastLocation(){
		return gpsController==null?null:gpsController.getLastLocation();
	}

	/**
	 * True when the other child has reached Succeed or Failed; a null argument gives false.
	 */
	private boolean isAnotherControllerFinished(Controller controller) {
		if (controller!=null){
			HaListController owner;
			if (controller==gpsController){
				owner = haController;
			}else{
				owner = gpsController;
			}
			EOperationStatus status = owner.getOperationStatus();
			if (status==EOperationStatus.Succeed||status==EOperationStatus.Failed){
				return true;
			}
		}
		return false;
	}
}
