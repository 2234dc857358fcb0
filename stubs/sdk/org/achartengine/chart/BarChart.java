/* Stand-in for AChartEngine (not served): the bar chart kind ChartFactory.getBarChartView takes. */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
