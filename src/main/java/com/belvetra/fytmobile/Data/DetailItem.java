/*
 * Base type for detail rows, each of which supplies its view through getView.
 */
package com.belvetra.fytmobile.Data;

import android.view.View;
import android.view.ViewGroup;

public abstract class DetailItem {
	public abstract View getView(int position, View convertView,ViewGroup parent);
}
