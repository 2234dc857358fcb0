/*
 * Record of one photo. resolveFromXml reads it from the child elements of a node, and saveToXml
 * writes it as a "pic" element with the same child tags, so saveToXml output can be read back.
 * Reading matches tags by exact name and ignores unknown tags and non-element nodes. Any field
 * whose tag is absent keeps its current value.
 */
package com.lib.camera;

import com.lib.toolkit.XmlToolkit;
import com.lib.toolkit.exif.PictureInfo;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.Serializable;

/**
 * 拍摄的一张房源照片：所属对象、本地路径、位置和上传状态，以 "pic" 元素保存到 XML。
 */
public class CaptureInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = null;
	public String parentId = null;
	public String rootId = null;
	public String belongTo = null;
	public String belongToName = null;
	public String path = null;
	/** prop / ha / layout */
	public String uploadType = null;
	public String name = null;
	public String cityCode = null;
	public String cityName = null;
	public String province = null;
	public String district = null;
	public String street = null;
	public double latitude = 0;
	public double longitude = 0;
	/** 上传状态：0 已上传，1 未上传，4 上传中，5 上传失败 */
	public int status = 1;
	/**
	 * Neither written to nor read from XML, so this value is lost in an XML round trip.
	 */
	public PictureInfo exif_src = null;

	public CaptureInfo() {
	}

	public void resolveFromXml(Node node) {
		// Text and comment nodes between elements are skipped.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String tag = child.getNodeName();
			String value = XmlToolkit.getNodeValue(child);
			if (tag.equals("id")) {
				id = value;
			} else if (tag.equals("parentid")) {
				parentId = value;
			} else if (tag.equals("rootid")) {
				rootId = value;
			} else if (tag.equals("belongto")) {
				belongTo = value;
			} else if (tag.equals("belongtoname")) {
				belongToName = value;
			} else if (tag.equals("path")) {
				path = value;
			} else if (tag.equals("uploadtype")) {
				uploadType = value;
			} else if (tag.equals("name")) {
				name = value;
			} else if (tag.equals("citycode")) {
				cityCode = value;
			} else if (tag.equals("cityname")) {
				cityName = value;
			} else if (tag.equals("province")) {
				province = value;
			} else if (tag.equals("district")) {
				district = value;
			} else if (tag.equals("street")) {
				street = value;
			} else if (tag.equals("lat")) {
				// Text that is not a number makes the parse throw, which aborts the rest of the
				// read.
				latitude = Double.parseDouble(value);
			} else if (tag.equals("lng")) {
				longitude = Double.parseDouble(value);
			} else if (tag.equals("status")) {
				status = Integer.parseInt(value);
			}
		}
	}

	public void saveToXml(XmlSerializer xml) throws Exception {
		// Written with no namespace, matching the plain tag names that resolveFromXml compares.
		xml.startTag(null, "pic");
		XmlToolkit.writeTag(xml, "id", id);
		XmlToolkit.writeTag(xml, "parentid", parentId);
		XmlToolkit.writeTag(xml, "rootid", rootId);
		XmlToolkit.writeTag(xml, "belongto", belongTo);
		XmlToolkit.writeTag(xml, "belongtoname", belongToName);
		XmlToolkit.writeTag(xml, "path", path);
		XmlToolkit.writeTag(xml, "uploadtype", uploadType);
		XmlToolkit.writeTag(xml, "name", name);
		XmlToolkit.writeTag(xml, "citycode", cityCode);
		XmlToolkit.writeTag(xml, "cityname", cityName);
		XmlToolkit.writeTag(xml, "province", province);
		XmlToolkit.writeTag(xml, "district", district);
		XmlToolkit.writeTag(xml, "street", street);
		// Written as Java double text, such as "39.9", which parseDouble reads back unchanged.
		XmlToolkit.writeTag(xml, "lat", String.valueOf(latitude));
		XmlToolkit.writeTag(xml, "lng", String.valueOf(longitude));
		XmlToolkit.writeTag(xml, "status", String.valueOf(status));
		xml.endTag(null, "pic");
	}
}
