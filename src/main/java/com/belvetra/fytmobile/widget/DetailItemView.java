/*
 * A LinearLayout subclass that only forwards its context to the parent class.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class DetailItemView extends LinearLayout {
	
	public DetailItemView(Context context) {
		super(context);

	}
}
