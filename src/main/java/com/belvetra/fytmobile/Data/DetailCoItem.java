/*
 * Copies the caption, name, address and the first two space-separated phone numbers from a CoItem
 * into fields for one detail row. ActionListener declares dial, SMS and save-contact callbacks
 * that take the root item, and getView returns null.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public class DetailCoItem extends DetailItem {
		
	public interface ActionListener {
		void onMakeDial(ResultItem rootItem);
		void onSendSms(ResultItem rootItem);
		void onSaveContact(ResultItem rootItem);
	}
	
	String phone1 = "";
	String phone2;
	String caption;
	String address;
	String haname;
	
	DetailCoItem(Context ctx, ResultItem rootItem, CoItem ha)
	{
		caption = ha.caption;
		haname = ha.name;
		address = ha.address;
		if (ha.phones != null) {
			String tmpArr[] = ha.phones.split(" ");
			
			Vector<String> vt = new Vector<String>();
			for (int i = 0; i < tmpArr.length; i++) {
				if (tmpArr[i] != null && tmpArr[i].length() > 0) {
					vt.add(tmpArr[i]);
				}
			}
			
			// Empty tokens from repeated spaces are dropped first, so "a  b" still gives phone1
			// "a" and phone2 "b". When fewer numbers are present, phone1 stays "" and phone2 stays
			// null.
			if(vt.size()>=1) {
				phone1 = vt.elementAt(0);
			}
			if(vt.size()>=2) {
				phone2 = vt.elementAt(1);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
