/*
 * Holds one city's code, name and districts, keeping three structures in step: a vector in
 * insertion order, a map from code to district and a map from name to code. addDistract replaces
 * any district with the same code. readFromXml rebuilds all three from a "city" element's first
 * "areas" child, and writeToXml emits the same shape. copy takes another city's district objects
 * and province. The lookups read the maps without taking the lock that the mutators hold.
 */
package com.belvetra.fytperson.Data;

import com.lib.Data.XmlSerializer;
import com.lib.toolkit.XmlToolkit;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CityInfo implements XmlSerializer {
	public final static String NAME = "city";
	public String code = null;
	public String name = null;
	public ProvinceInfo province = null;
	public Vector<DistrictInfo> districties = new Vector<DistrictInfo>();
	/**
	 * Keyed by district code; each value is the same object held in districties.
	 */
	private HashMap<String, DistrictInfo> districtMap = new HashMap<String, DistrictInfo>();// 区域的快捷表
	/**
	 * Maps a district name to its code, so a name lookup goes through districtMap; if two
	 * districts share a name, the last one put wins.
	 */
	private HashMap<String, String>       districtNameMap = new HashMap<String, String>();//区域名称的快捷表
	public PriceInfoGroup prices = null;

	public Vector<DistrictInfo> getAllDistrict(){
		return this.districties;
	}
	
	public void addDistrict(String code,String name){
		DistrictInfo dist = new DistrictInfo();
		dist.name = name;
		dist.code = code;
		this.addDistract(dist);
	}
	/**
	 * Sets the back-reference and then evicts any entry with the same code from all three
	 * structures before adding. For example, if "A"/"West" exists and "A"/"East" is added, "West"
	 * leaves the name map and only the new object stays in the vector. A null argument is ignored.
	 */
	public synchronized void addDistract(DistrictInfo dist){
		if(dist != null){
			dist.city = this;
			DistrictInfo item = this.districtMap.remove(dist.code);
			if(item!= null){
				this.districties.remove(item);
				this.districtNameMap.remove(item.name);
			}
			this.districtMap.put(dist.code, dist);
			this.districties.add(dist);
			this.districtNameMap.put(dist.name, dist.code);
		}
	}
	public DistrictInfo getDistrictAt(int i){
		// Out-of-range indexes return null rather than throwing; for example, index 3 on a
		// three-district city gives null.
		if(i>=0 && i<this.districties.size()){
			return this.districties.elementAt(i);
		}else{
			return null;
		}
	}
	public DistrictInfo getDistrict(String code){
		// A null or empty code returns null without touching the map.
		if(code== null || code.length()==0){
			return null;
		}else{
			return this.districtMap.get(code);
		}
	}
	public DistrictInfo getDistrictByName(String name){
		DistrictInfo dist = null;
		if(name!= null && name.length()!=0){
			String code = this.districtNameMap.get(name);
			if(code!= null){
				dist = this.districtMap.get(code);
			}
		}
		return dist;
	}
	public String getDisctrictCodeByName(String name){
		if(name==null || name.length()==0){
			return null;
		}else{
			return this.districtNameMap.get(name);
		}
	}
	@Override
	public synchronized void readFromXml(Node node) throws Exception {
		this.readFromXml(node, NAME);
	}
	@Override
	public void readFromXml(Node node, String nodeName) throws Exception {
		// Clears districts first, so a node whose name does not match leaves the city with no
		// districts, while code and name keep their old values.
		this.clear();
		if(node.getNodeName().equals(nodeName)){
			Element nodeP = (Element)node;
			this.name = nodeP.getAttribute("name");
			// DOM getAttribute returns an empty string, not null, when "jm" or "name" is absent.
			this.code = nodeP.getAttribute("jm");
			Node child = node.getFirstChild();
			while(child!= null){
				String name = child.getNodeName();
				if(child.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase("areas")){
					// The shared cursor now walks the areas children, so the outer loop cannot
					// resume; the break below ends the scan after the first "areas" element.
					child = child.getFirstChild();
					while(child != null){
						if(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(DistrictInfo.NAME)){
							DistrictInfo dist = new DistrictInfo();
							dist.city = this;
							Element nodeD = (Element)child;
							dist.code = nodeD.getAttribute("jm");
							dist.name = XmlToolkit.getNodeValue(nodeD);
							this.districties.add(dist);
							this.districtMap.put(dist.code, dist);
							this.districtNameMap.put(dist.name, dist.code);
						}
						child = child.getNextSibling();
					}
					break;
				}else{
					child = child.getNextSibling();
				}
			}
		}
	}
	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer xml) throws Exception {
		xml.startTag(null,NAME);
		xml.attribute(null,"jm", this.code);
		xml.attribute(null,"name", this.name);
		// With no districts, the "areas" element is left out entirely.
		if(this.districties.isEmpty()== false){
			xml.startTag(null,"areas");
			for(DistrictInfo dist :this.districties){
				xml.startTag(null,DistrictInfo.NAME);
				xml.attribute(null,"jm", dist.code);
				// The district name is written as an XML comment inside the element, not as text
				// or an attribute.
				xml.comment(dist.name);
				xml.endTag(null,DistrictInfo.NAME);
			}
			xml.endTag(null,"areas");
		}
		xml.endTag(null,NAME);
	}
	/**
	 * Does not reset code, name, province or prices.
	 */
	public synchronized void clear(){
		this.districties.clear();
		this.districtMap.clear();
		this.districtNameMap.clear();
	}
	/**
	 * The argument is the source. Its DistrictInfo objects are added by reference, so both cities
	 * share them and their city field still points to the source. Code, name and prices are not
	 * copied.
	 */
	public void copy(CityInfo dest){
		this.clear();
		if(dest!= null){
			Vector<DistrictInfo> districts = dest.getAllDistrict();
			if(districts!= null && districts.isEmpty()== false){
				for(DistrictInfo district : districts){
					this.districties.add(district);
					this.districtMap.put(district.code, district);
					this.districtNameMap.put(district.name, district.code);
				}
			}
			this.province = dest.province;
		}
	}
}
