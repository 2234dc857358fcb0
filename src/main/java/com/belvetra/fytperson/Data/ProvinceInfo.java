/*
 * Plain holder for a province's code and name, both null until set.
 */
package com.belvetra.fytperson.Data;

import java.io.Serializable;

public class ProvinceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code = null;
	public String name = null;
}
