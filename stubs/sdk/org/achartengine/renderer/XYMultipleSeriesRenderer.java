/*
 * Stand-in for AChartEngine (not served): the settings of a chart and the renderers of its series (paired
 * with the dataset's series by index). The stand-in chart neither pans nor zooms.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private boolean applyBackgroundColor, showLegend = true, showGridX, showGridY, antialiasing = true;
    private int backgroundColor, labelsColor = 0xFFCCCCCC, xLabelsColor = 0xFFCCCCCC, yLabelsColor = 0xFFCCCCCC;
    private int gridColor = 0x40C8C8C8, axesColor = 0xFFCCCCCC, marginsColor;
    private float labelsTextSize = 10, axisTitleTextSize = 12, legendTextSize = 12, barWidth;
    private double barSpacing, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private int xLabels = 5;
    private int[] margins = {20, 30, 10, 20};
    private String yTitle = "";

    public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
    public void removeAllRenderers() { renderers.clear(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public void setYTitle(String yTitle) { this.yTitle = yTitle; }
    public String getYTitle() { return yTitle; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    /** Sets the axis title colour and both label colours. */
    public void setLabelsColor(int color) { labelsColor = xLabelsColor = yLabelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public boolean isShowLegend() { return showLegend; }
    /** top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setPanEnabled(boolean enabled) { }
    public void setZoomEnabled(boolean enabled) { }
    public void setAntialiasing(boolean antialiasing) { this.antialiasing = antialiasing; }
    public boolean isAntialiasing() { return antialiasing; }
    /** The gap between bars as a share of a bar's width. */
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public double getBarSpacing() { return barSpacing; }
    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }
    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    /** Grid lines at the X labels (vertical). */
    public void setShowGridX(boolean show) { showGridX = show; }
    public boolean isShowGridX() { return showGridX; }
    /** Grid lines at the Y labels (horizontal). */
    public void setShowGridY(boolean show) { showGridY = show; }
    public boolean isShowGridY() { return showGridY; }
    /** About how many labels the X axis gets. */
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    /** scale: the Y axis (only one here). */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }
    /** The colour around the plot area; 0 leaves it as the background. */
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
}
