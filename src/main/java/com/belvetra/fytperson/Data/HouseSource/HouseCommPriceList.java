/*
 * Groups houses by community id, creating one CommItem per community the first time its id is seen
 * and keeping that community's houses in a vector of their own. addHouse copies city, id and name
 * from that first house, fills district, address and location from the first house that has them,
 * and adds each house's area and price into the community's running totals. sortAndCalculate,
 * called after the houses are added, sorts the communities and each house vector and turns the
 * totals into average prices. clear empties all three collections together so they stay in step.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.general.Data.SimpleIDTagInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HouseCommPriceList implements Serializable{

	private static final long serialVersionUID = 5542634525023526435L;

	/**
	 * haMap and haList hold the same CommItem objects: the map for lookup by id, the list for
	 * order.
	 */
	private HashMap<String,CommItem> haMap = new HashMap<String,CommItem>();
	private List<CommItem> haList = new Vector<CommItem>();

	private HashMap<String,Vector<HouseItem>> houseMap = new HashMap<String,Vector<HouseItem>>();
	
	public HouseCommPriceList() {
	}
	
	public void addHouse(HouseItem item) {
		
		// Houses with no community id cannot be grouped and are dropped without error.
		if(item == null || item.ha == null || item.ha.id == null){
			return;
		}
		
		CommItem ha = haMap.get(item.ha.id);
		if(ha == null) {
			ha = new CommItem();
			ha.cityCode = item.cityCode;
			ha.id = item.ha.id;
			ha.name = item.ha.text;
			haList.add(ha);
			haMap.put(ha.id,ha);
			
			Vector<HouseItem> houses = new Vector<HouseItem>();
			houseMap.put(ha.id,houses);
		}
		
		Vector<HouseItem> houses = houseMap.get(ha.id);
		if(houses == null) {
			houses = new Vector<HouseItem>();
			houseMap.put(ha.id, houses);
		}
		
		if(ha.district == null) {
			ha.district = item.district;
		}
		
		if(ha.address == null || ha.address.length() == 0) {
			ha.address = item.address;
		}

		// There is no duplicate check: adding the same house twice lists it twice and counts its
		// area and price twice.
		houses.add(item);
		
		// take the location from the first house added
		if(ha.location == null) {
			ha.location = item.location;
		}

		ha.totalAreaSize += item.areaSize;
		if(item instanceof SaleHouseItem) {
			ha.totalPrice += item.totalPrice;
		}
		else if(item instanceof LeaseHouseItem) {
			LeaseHouseItem leaseItem = (LeaseHouseItem)item;
			ha.totalLeasePrice = ha.totalLeasePrice + leaseItem.price * leaseItem.areaSize;
		}
	}
	
	public void addHouses(Collection<HouseItem> houses){
		if(houses == null || houses.isEmpty()){
			return;
		}
		Iterator<HouseItem> itor = houses.iterator();
		while(itor.hasNext() == true){
			addHouse(itor.next());
		}
	}
	
	public void clear() {
		haMap.clear();
		haList.clear();
		houseMap.clear();
	}
	
	public Vector<CommItem> getAllCommunity() {
		// The cast holds because haList is the Vector created with the field; callers get the live
		// list, not a copy.
		return (Vector<CommItem>)this.haList;
	}
	
	public CommItem getCommunity(String haId){
		return this.haMap.get(haId);
	}
	
	public Vector<HouseItem> getHouses(String haId) {
		return this.houseMap.get(haId);
	}
	
	/**
	 * do sort and local average calculation
	 */
	public void sortAndCalculate() {

		ResultItemList.sortResultItem((List)haList);

		Iterator<CommItem> itor = this.haList.iterator();
		while(itor.hasNext()) {
			CommItem item = itor.next();
			// With no area added, price and leasePrice keep their current values (0 for a new
			// CommItem); otherwise sale houses of area 50 and 100 with totals 100 and 200 give
			// price 300 / 150 = 2.
			if(item.totalAreaSize != 0) {
				item.price = item.totalPrice/item.totalAreaSize;
				item.leasePrice = item.totalLeasePrice/item.totalAreaSize;
			}
		}
		
		Collection<Vector<HouseItem>> comms = this.houseMap.values();
		if(comms != null) {
			Iterator<Vector<HouseItem>> itorHouseMaps = comms.iterator();
			while(itorHouseMaps.hasNext()) {
				ResultItemList.sortResultItem((List<ResultItem>)(List)itorHouseMaps.next());
			}
		}
	}
}
