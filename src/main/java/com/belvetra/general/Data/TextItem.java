/*
 * A plain name and value pair, both null until set.
 */
package com.belvetra.general.Data;

/**
 * 一行名称和值。
 */
public class TextItem {
	public String name = null;
	public String value = null;
}
