package com.belvetra.fytperson.Data;

/**
 * 圈子类型，名称的小写即请求参数 haclcode 的值。
 */
public enum EAreaType {
	/** 片区 */
	PA
}
