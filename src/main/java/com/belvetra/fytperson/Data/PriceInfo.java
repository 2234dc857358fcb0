/*
 * One price range as two integer bounds, both 0 until set.
 */
package com.belvetra.fytperson.Data;

import java.io.Serializable;

/**
 * 价格区间，0 表示不限。
 */
public class PriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int priceLow = 0;
	public int priceHeight = 0;
}
