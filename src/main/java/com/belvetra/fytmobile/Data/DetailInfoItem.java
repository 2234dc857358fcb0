/*
 * Detail row holding one text string given at construction. Its nested ContentView only forwards
 * to the DetailItemView constructor, and getView returns null.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.widget.DetailItemView;

 class DetailInfoItem extends DetailItem {
	 
	class ContentView extends DetailItemView {

		public ContentView(Context context) {
			super(context);
		}

	}
	
	String detail;
	
	DetailInfoItem(Context ctx, String s) {
		detail = s;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
