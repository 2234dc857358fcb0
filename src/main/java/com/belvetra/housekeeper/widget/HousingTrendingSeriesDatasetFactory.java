/*
 * Prepares AChartEngine trend charts. buildSeriesDataset turns DrawDataEntity rows into a series
 * and, for non-bar types, raises the renderer's Y-axis maximum; getTrendingChartView then styles
 * that renderer and returns a bar, line or time chart; getDrawingColor picks a series color. The
 * action type decides each step: 34 is a bar chart with numeric x values, 50 a line chart, and any
 * other value a time chart over Date x values. Both methods change the renderer they are given, so
 * the Y maximum only shows if the same renderer reaches getTrendingChartView.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Color;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class HousingTrendingSeriesDatasetFactory {
    /**
     * 构造加载数据
     *
     * @param actType
     * @return
     */
    public static GraphicalView getTrendingChartView(Context context,final int actType, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer) {

        // 34: 柱状图
        if (actType == 34) {
            // Bar layout: vertical grid lines only, no zoom, three x labels and an applied white
            // background.
            renderer.setShowGridY(false);
            renderer.setShowGridX(true);
            renderer.setZoomEnabled(false);
            renderer.setXLabels(3);
            renderer.setGridColor(context.getResources().getColor(R.color.trendunit));
            renderer.setBackgroundColor(context.getResources().getColor(R.color.white));
            renderer.setApplyBackgroundColor(true);
            renderer.setAxesColor(context.getResources().getColor(R.color.trendfont));
            renderer.setXLabelsColor(context.getResources().getColor(R.color.trend_lable));
            renderer.setYLabelsColor(0, context.getResources().getColor(R.color.trend_lable));
            renderer.setMarginsColor(context.getResources().getColor(R.color.white));
            return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
        } else {
            // Line and time layout: horizontal grid lines only and no zoom; unlike the bar branch,
            // whether the background color is applied is left as the renderer already has it.
            renderer.setShowGridY(true);
            renderer.setShowGridX(false);
            renderer.setZoomEnabled(false);
            renderer.setBackgroundColor(context.getResources().getColor(R.color.white));
            renderer.setAxesColor(context.getResources().getColor(R.color.trendunit));
            renderer.setGridColor(context.getResources().getColor(R.color.trendunit));
            renderer.setXLabelsColor(context.getResources().getColor(R.color.trend_lable));
            renderer.setYLabelsColor(0, context.getResources().getColor(R.color.trend_lable));
            renderer.setMarginsColor(context.getResources().getColor(R.color.white));
            // 50: 折线图, 其余为时间图
            if (actType == 50) {
                return ChartFactory.getLineChartView(context, dataset, renderer);
            } else {
                // Time-axis labels show year and month.
                return ChartFactory.getTimeChartView(context, dataset, renderer, "yyyy-MM");
            }
        }
    }

    /**
     * 根据数据来源，构建数据集合
     *
     * @param actType
     * @param trendingList
     * @return
     */
    public static XYSeries buildSeriesDataset(String title, final int actType, ArrayList<DrawDataEntity> trendingList, XYMultipleSeriesRenderer renderer) {

        // A null or empty list returns null and leaves the renderer untouched.
        if (trendingList != null && trendingList.size() > 0) {
            if (actType == 34) {
                return buildXYSeriesDataset(title, trendingList);
            } else {
                XYSeries buildTimeSeriesDataset = buildTimeSeriesDataset(title, trendingList);
                final double yAxisMax = buildTimeSeriesDataset.getMaxY();
                // Adds headroom above the highest point; the maximum is truncated to int before
                // StringUtils.getUnitValue, so 12345.6 is passed as 12345.
                renderer.setYAxisMax(yAxisMax + StringUtils.getUnitValue((int) yAxisMax));
                return buildTimeSeriesDataset;
            }
        }
        return null;
    }

    /**
     * 根据来源设置画笔颜色
     *
     * @param title
     * @param actType
     * @return
     */
    public static int getDrawingColor(final String title, final int actType) {

        // Type 34 gets light blue whatever the title; other types match the title against fixed
        // keys.
        if (actType == 34) {
            return Color.argb(255, 102, 204, 255);
        } else {
            if (!StringUtils.isEmpty(title)) {
                if (title.equals("key_district")) {
                    return Color.argb(255, 0, 51, 102);
                } else if (title.equals("key_nearby")) {
                    return Color.argb(255, 102, 204, 255);
                } else if (title.equals("key_housing")) {
                    return Color.argb(255, 102, 204, 255);
                } else if (title.equals("key_new_housing")) {
                    return Color.argb(255, 255, 255, 255);
                }
            }
        }

        // Empty or unknown titles fall through to -1, which as an ARGB int has the same bits as
        // opaque white.
        return -1;
    }

    /**
     * 设置普通series
     *
     * @param title
     * @param trendingList
     * @return
     */
    private static XYSeries buildTimeSeriesDataset(String title, ArrayList<DrawDataEntity> trendingList) {
        TimeSeries trendSeries = new TimeSeries(title);
        double valueDouble;
        for (DrawDataEntity entity : trendingList) {
            // Rows with an empty y are skipped; a y that still fails to parse throws
            // NumberFormatException, and x must be a Date for the cast.
            if (!StringUtils.isEmpty(entity.getmY1())) {
                // Thousands separators are stripped first, so "1,250.5" becomes 1250.5.
                String dataY = entity.getmY1().replaceAll(",", "");
                valueDouble = Double.valueOf(dataY).doubleValue();
                trendSeries.add((Date) entity.getmX(), valueDouble);
            }
        }
        return trendSeries;
    }

    /**
     * 设置带类别标记的series
     *
     * @param title
     * @param trendingList
     * @return
     */
    private static XYSeries buildXYSeriesDataset(String title, ArrayList<DrawDataEntity> trendingList) {
        XYSeries trendSeries = new XYSeries(title);
        double valueDoubleX;
        double valueDoubleY;
        for (DrawDataEntity entity : trendingList) {
            // Both x and y must be non-empty strings; unlike the time series, commas are not
            // stripped here, so "1,250" would throw NumberFormatException.
            if (!StringUtils.isEmpty((String) entity.getmX()) && !StringUtils.isEmpty(entity.getmY1())) {
                valueDoubleX = Double.valueOf((String) entity.getmX()).doubleValue();
                valueDoubleY = Double.valueOf(entity.getmY1()).doubleValue();
                trendSeries.add(valueDoubleX, valueDoubleY);
            }
        }
        return trendSeries;
    }
}
