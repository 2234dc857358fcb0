/*
 * Holds the title, id, page-view count and type code for a heading row, copied either from a
 * ResultItem or from explicit arguments.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SaleTitleItem extends DetailItem {
	String title;
	String id;
	int pageview;
	int type;
	
	@SuppressWarnings("unused")
	private SaleTitleItem(){
		super();
	}
	
	
	public SaleTitleItem(Context contex, ResultItem item){
		super();
		if(item != null){		
			this.title = item.name;
			this.id = item.id;
			this.pageview = item.pageview;
			// The type codes match SaleSummaryItem and the first match wins. A null item leaves
			// every field unset, and an unmatched class leaves type at 0.
			if(item instanceof HAItem) this.type = 3;
			else if(item instanceof SaleItem) this.type = 1;
			else if(item instanceof LeaseItem) this.type = 2;
		}
	}
	
	public SaleTitleItem(Context context, String title, String id, int pageview, int type){

		this.title = title;
		this.id = id;
		this.pageview = pageview;
		this.type = type;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view.
		return null;
	}

}
