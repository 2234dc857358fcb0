package com.belvetra.housekeeper.lib.general.Data.graph;

import java.io.Serializable;

/**
 * One point of a FytDrawPoly: the x label (e.g. a month) and its y value.
 */
public class PointValue implements Serializable {

	private static final long serialVersionUID = 1L;

	public String x;
	public float y1;
}
