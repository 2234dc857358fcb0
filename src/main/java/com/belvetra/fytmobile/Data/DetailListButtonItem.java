/*
 * Detail row shown as a button, holding a type code, left and right text, extra text and a
 * location flag. A listener can be attached for the two click callbacks, and getView returns null.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 要显示成按钮的item.
 */

public class DetailListButtonItem extends DetailItem {
	public interface ActionListener {
		public void onDetailBtnItemClicked(DetailListButtonItem item, int type, String content);
		public void onDitailButtonItemAdditionClicked(DetailListButtonItem item, int type, String content);
	}
	
	String left = null;
	String right = null;
	String add;/*附加信息*/
	int type;
	boolean hasLocation = false;
	private ActionListener listener = null;
	private DetailListButtonItem(){
	}
	
	public  DetailListButtonItem(Context ctx, int type,String left,String right,String addInfo,boolean hasLocation){
		init(type, left, right,addInfo,hasLocation);
	}
	
	public void setActionListener(ActionListener l) {
		listener = l;
	}
	
	private void init(int type,String left,String right,String addInfo,boolean hasLocation){
		this.type = type;
		this.left = left;
		// When both values are given, addInfo becomes the right text and add is right with every
		// occurrence of addInfo removed. For example, right "Tel 123" with addInfo "123" gives
		// right "123" and add "Tel ".
		if (addInfo != null && right != null) {
			this.right = addInfo;
			this.add = right.replace(addInfo, "");
		} else {
			this.right = right;
			this.add = null;
		}
		this.hasLocation = hasLocation;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}
