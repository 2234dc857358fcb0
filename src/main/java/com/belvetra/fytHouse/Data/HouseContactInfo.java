/*
 * Holds one contact's id, caption, name, type, image URL and phone numbers, and moves them to and
 * from XML. copy and clone duplicate the fields into a separate phone Vector. readXml loads child
 * elements and splits the space-separated "phone" value into the list. writeXml emits the same
 * tags and joins the phones back with single spaces.
 */
package com.belvetra.fytHouse.Data;

import com.belvetra.housekeeper.lib.Data.UpdateableObject;
import com.lib.toolkit.NodeInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HouseContactInfo extends UpdateableObject implements Serializable {
	private static final long serialVersionUID = -7047408873192315875L;
	public String id = null;
	public String caption = null;
	public String name = null;
	public String type = null;
	public Vector<String> tel = null;
	public String imageUrl = null;

	/**
	 * Strings are copied by reference. The phone list is cleared and refilled, or newly created,
	 * so it is never the source's Vector. After a real copy tel is non-null even if the source had
	 * no phones. A null source or the object itself changes nothing.
	 */
	public void copy(HouseContactInfo data) {
		if (data != null && data != this) {
			this.id = data.id;
			this.caption = data.caption;
			this.name = data.name;
			this.type = data.type;
			this.imageUrl = data.imageUrl;

			if (tel != null)
				tel.clear();
			else
				tel = new Vector<String>();

			if (data.tel != null && !data.tel.isEmpty())
				this.tel.addAll(data.tel);
		}
	}

	@Override
	public HouseContactInfo clone() {
		// The result is built through copy, so it owns its own phone Vector. Null is returned only
		// if construction or copy throws.
		HouseContactInfo r = null;

		try {
			r = new HouseContactInfo();
			r.copy(this);
		} catch (Exception e) {
			e.printStackTrace();
			r = null;
		}

		return r;
	}

	public void clear() {
		this.id = null;
		this.caption = null;
		this.name = null;
		this.type = null;
		this.imageUrl = null;
		// The existing phone Vector is emptied rather than dropped, so callers holding it see it
		// become empty.
		if (this.tel != null)
			this.tel.clear();
	}

	@Override
	public void combileData(UpdateableObject data) {

	}

	public void writeXml(XmlSerializer xml, boolean isNeedParam)
			throws Exception {

	}

	// /// 共有的功能 //////

	@Override
	public void readXml(Node rootNode) throws Exception {
		if (rootNode == null)
			return;

		// Clearing happens before the node-type check, so a non-element node leaves every field
		// null and the phone list empty.
		clear();

		if (rootNode.getNodeType() != Node.ELEMENT_NODE)
			return;

		NodeInfo nodeInfo = XmlToolkit.resolveNode(rootNode);
		this.id = nodeInfo.getChildValue("id");
		this.caption = nodeInfo.getChildValue("caption");
		this.name = nodeInfo.getChildValue("name");
		this.imageUrl = nodeInfo.getChildValue("imageurl");
		this.type = nodeInfo.getChildValue("type");

		// phone numbers are stored space-separated
		String phoneList = nodeInfo.getChildValue("phone");
		if (phoneList == null || phoneList.length() == 0)
			return;

		// Splitting on one space gives empty tokens for runs of spaces, for example "111  222"
		// becomes ["111","","222"]. The loop below skips tokens that are blank after trimming, but
		// kept tokens are stored untrimmed.
		String phones[] = phoneList.split(" ");
		if (phones == null)
			return;

		Vector<String> tmpPhones = new Vector<String>();
		for (String str : phones) {
			if (str == null || str.trim().length() == 0)
				continue;

			tmpPhones.add(str);
		}

		// This runs only when a phone value was present; otherwise tel stays as clear left it.
		this.tel = StringToolkit.trimRepeatedStrings(tmpPhones);
	}

	@Override
	public void writeXml(XmlSerializer xml) throws Exception {
		XmlToolkit.writeTag(xml, "id", this.id);
		XmlToolkit.writeTag(xml, "caption", this.caption);
		XmlToolkit.writeTag(xml, "name", this.name);
		XmlToolkit.writeTag(xml, "imageurl", this.imageUrl);
		XmlToolkit.writeTag(xml, "type", this.type);

		// With no phones, no "phone" tag is written, and readXml then leaves the list empty.
		if (tel == null || tel.isEmpty())
			return;

		// Each phone is followed by a space and the last space is removed, so ["111","222"] gives
		// "111 222 " and then "111 222". The list is non-empty here, so the buffer always has a
		// character to delete.
		StringBuffer phones = new StringBuffer();
		for (String str : tel) {
			phones.append(str);
			phones.append(" ");
		}
		int len = phones.length();
		if (phones.length() > 0)
			phones.deleteCharAt(len - 1);

		XmlToolkit.writeTag(xml, "phone", phones.toString());
	}

	@Override
	protected void onWritePrivateData(XmlSerializer xml) throws Exception {

	}
}
