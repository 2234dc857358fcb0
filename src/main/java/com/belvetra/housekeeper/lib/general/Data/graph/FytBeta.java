package com.belvetra.housekeeper.lib.general.Data.graph;

import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Advantage factors of an assessment: each child element is one factor, its name the element
 * name (e.g. "bldgarea", "floor") and its value the element text.
 */
public class FytBeta implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public float value;
	}

	private Vector<Item> items = new Vector<Item>();

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Item getItemAt(int index) {
		return items.elementAt(index);
	}

	/**
	 * Value of the factor with this name (case ignored), or def when there is none.
	 */
	public float getItemValue(String name, float def) {
		for (Item item : items) {
			if (item.name.equalsIgnoreCase(name)) {
				return item.value;
			}
		}
		return def;
	}

	/**
	 * Orders the factors by value, the greatest advantage first.
	 */
	public void sort() {
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return Float.compare(b.value, a.value);
			}
		});
	}

	public void readFromXml(Node node) throws Exception {
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Item item = new Item();
			item.name = child.getNodeName();
			item.value = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(child), 0f);
			items.add(item);
		}
	}
}
