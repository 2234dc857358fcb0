/*
 * Plain tree node: subItems holds the children and parent points back up, and both stay null until
 * set.
 */
package com.lib.Data;

import java.util.Vector;

/**
 * 拼音索引树的结点：汉字名称、首字母、子项和上级结点。
 */
public class PinyinInfo {
	public char firstChar;
	public String hanzi = null;
	public Vector<PinyinInfo> subItems = null;
	public PinyinInfo parent = null;
}
