package com.lib.GPS;

import com.belvetra.housekeeper.map.LocationCorrect;

/**
 * 坐标系转换，即 LocationCorrect（同样的方法和 Point）。
 */
public class LocationCorrector extends LocationCorrect {
}
