/*
 * Detail row holding a left and right string pair set at construction; getView returns null.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DetailListItem extends DetailItem {
	
	String left = null;
	String right = null;
	
	DetailListItem(Context ctx, String left,String right){
		this.left = left;
		this.right = right;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}
