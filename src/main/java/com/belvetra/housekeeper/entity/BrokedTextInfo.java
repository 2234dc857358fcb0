package com.belvetra.housekeeper.entity;

/**
 * One line of a text broken to fit a width: the text and its measured size in pixels.
 */
public class BrokedTextInfo {
	public String text;
	public int width;
	public int height;
}
