package com.belvetra.housekeeper.parser;

/**
 * 小区行情数据，与走势图同为 drawsection 格式。
 */
public class HousingInfoDataParser extends TrendMapParser {
}
