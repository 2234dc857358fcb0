/*
 * Serializable wrapper around a list of AroundItem entries, exposed through a plain getter and
 * setter that share the list reference.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AroundInfo implements Serializable {

	private static final long serialVersionUID = 6020593151086171831L;
	
	private ArrayList<AroundItem> aroundItems;

	public ArrayList<AroundItem> getAroundItems() {
		return aroundItems;
	}

	public void setAroundItems(ArrayList<AroundItem> aroundItems) {
		this.aroundItems = aroundItems;
	}
	
}
