/*
 * A DetailItem whose view is a plain colored strip. getView builds a new ContentView on every
 * call, ignoring convertView, and gives it full width and a height scaled by screen density.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.belvetra.fytmobile.widget.DetailItemView;

class LineItem extends DetailItem{
	private Context context = null;
	int bg_color;
	int bg_height = 1;
	
	LineItem(Context context, int bgcolor, int bgheight){
		this.context = context;
		bg_color = bgcolor;
		bg_height = bgheight;
	}
	
	class ContentView extends DetailItemView {					
		public ContentView(Context context) {
			super(context);
			// Clears the flag that lets the view skip its drawing callbacks.
			setWillNotDraw(false);
		}		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentView v = new ContentView(context);
		v.setBackgroundColor(bg_color);
		// A height of 0 or less leaves the layout params unset.
		if ( bg_height > 0 ){
			WindowManager wm = (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm); 
			// The height is bg_height times density and at least 2 pixels, e.g. 1 at density 1.5
			// gives 2 and 3 at density 2.0 gives 6.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,Math.max(2,(int)(bg_height*dm.density))));
		}
			
		return v;
	}			
}
