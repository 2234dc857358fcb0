/*
 * A for-sale listing that adds no fields or behaviour to HouseItem.
 */
package com.belvetra.fytperson.Data.HouseSource;

import java.io.Serializable;

/**
 * 出售房源，字段都由 HouseItem 读写。
 */
public class SaleHouseItem extends HouseItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
