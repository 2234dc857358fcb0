/*
 * Stand-in for AChartEngine's chart view (not served): draws the dataset's series with their renderers on a
 * Canvas - lines (with the fill under them when asked) or bars - over axes, grid, labels, Y title and legend
 * as the chart renderer sets them. repaint draws again after the dataset or renderer changed.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Redraws the chart from the dataset and renderer on every onDraw and has no touch handling, so it
 * never pans or zooms, unlike AChartEngine's view, which does when the renderer enables it. The
 * library's view is built through a public constructor that takes a chart object. This one is
 * package-private and takes the dataset, the renderer, a LINE or BAR kind and an optional date
 * pattern for the X labels.
 */
public class GraphicalView extends View {
    static final int LINE = 0, BAR = 1;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final int kind;
    private final SimpleDateFormat dateFormat;
    private final Paint paint = new Paint();
    private float left, top, right, bottom;
    private double minX, maxX, minY, maxY;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, int kind, String dateFormat) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.kind = kind;
        this.dateFormat = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
    }

    public void repaint() {
        postInvalidate();
    }

    private float px(double x) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private float py(double y) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }

    private static String number(double v) {
        return v == Math.rint(v) || Math.abs(v) >= 10 ? String.valueOf(Math.round(v)) : String.format("%.2f", v);
    }

    @Override
    protected void onDraw(Canvas c) {
        XYMultipleSeriesRenderer r = renderer;
        int[] m = r.getMargins();
        float legend = r.isShowLegend() ? r.getLegendTextSize() * 2 : 0;
        left = m[1];
        top = m[0];
        right = getWidth() - m[3];
        bottom = getHeight() - m[2] - legend;
        paint.setAntiAlias(r.isAntialiasing());
        c.drawColor(r.getMarginsColor() != 0 ? r.getMarginsColor() : r.isApplyBackgroundColor() ? r.getBackgroundColor() : 0);
        paint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            c.drawRect(left, top, right, bottom, paint);
        }
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        int n = dataset.getSeriesCount();
        for (int s = 0; s < n; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (series.getItemCount() > 0) {
                minX = Math.min(minX, series.getMinX());
                maxX = Math.max(maxX, series.getMaxX());
                minY = Math.min(minY, series.getMinY());
                maxY = Math.max(maxY, series.getMaxY());
            }
        }
        paint.setColor(r.getAxesColor());
        paint.setStrokeWidth(1);
        c.drawLine(left, top, left, bottom, paint);
        c.drawLine(left, bottom, right, bottom, paint);
        if (minX > maxX) {
            return;
        }
        minY = Double.isNaN(r.getYAxisMin()) ? minY : r.getYAxisMin();
        maxY = Double.isNaN(r.getYAxisMax()) ? maxY : r.getYAxisMax();
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        double firstX = minX, lastX = maxX;
        if (kind == BAR || minX == maxX) {
            minX -= kind == BAR ? 0.5 : 1;
            maxX += kind == BAR ? 0.5 : 1;
        }
        drawGridAndLabels(c, r, firstX, lastX);
        for (int s = 0; s < n; s++) {
            drawSeries(c, dataset.getSeriesAt(s), r.getSeriesRendererAt(s), s, n);
        }
        drawTitleAndLegend(c, r, n);
    }

    private void drawGridAndLabels(Canvas c, XYMultipleSeriesRenderer r, double firstX, double lastX) {
        paint.setTextSize(r.getLabelsTextSize());
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The Y axis always gets five evenly spaced labels from minY to maxY, whereas AChartEngine
        // picks rounded label values.
        for (int i = 0; i <= 4; i++) {
            double v = minY + (maxY - minY) * i / 4;
            if (r.isShowGridY()) {
                paint.setColor(r.getGridColor());
                c.drawLine(left, py(v), right, py(v), paint);
            }
            paint.setColor(r.getYLabelsColor());
            c.drawText(number(v), left - 4, py(v) + r.getLabelsTextSize() / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        int count = Math.max(2, r.getXLabels());
        for (int i = 0; i < count; i++) {
            double v = firstX == lastX ? firstX : firstX + (lastX - firstX) * i / (count - 1);
            if (r.isShowGridX()) {
                paint.setColor(r.getGridColor());
                c.drawLine(px(v), top, px(v), bottom, paint);
            }
            paint.setColor(r.getXLabelsColor());
            c.drawText(dateFormat != null ? dateFormat.format(new Date((long) v)) : number(v), px(v), bottom + r.getLabelsTextSize() + 4, paint);
        }
    }

    private void drawSeries(Canvas c, XYSeries series, XYSeriesRenderer sr, int index, int count) {
        int points = series.getItemCount();
        if (points == 0) {
            return;
        }
        paint.setColor(sr.getColor());
        paint.setStrokeWidth(sr.getLineWidth());
        if (kind == BAR) {
            XYMultipleSeriesRenderer r = renderer;
            float slot = (right - left) / (float) ((maxX - minX) * (1 + r.getBarSpacing()));
            float width = r.getBarWidth() > 0 ? r.getBarWidth() : slot / count;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points; i++) {
                float x = px(series.getX(i)) + (index - (count - 1) / 2f) * width;
                c.drawRect(x - width / 2, Math.min(py(series.getY(i)), bottom), x + width / 2, bottom, paint);
            }
            return;
        }
        Path line = new Path();
        for (int i = 0; i < points; i++) {
            if (i == 0) {
                line.moveTo(px(series.getX(i)), py(series.getY(i)));
            } else {
                line.lineTo(px(series.getX(i)), py(series.getY(i)));
            }
        }
        if (sr.getFillOutsideLine() != null) {
            Path area = new Path(line);
            area.lineTo(px(series.getX(points - 1)), bottom);
            area.lineTo(px(series.getX(0)), bottom);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(sr.getFillOutsideLine().getColor());
            c.drawPath(area, paint);
            paint.setColor(sr.getColor());
        }
        paint.setStyle(Paint.Style.STROKE);
        c.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawTitleAndLegend(Canvas c, XYMultipleSeriesRenderer r, int n) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(r.getLabelsColor());
        paint.setTextSize(r.getAxisTitleTextSize());
        c.save();
        c.rotate(-90, r.getAxisTitleTextSize(), (top + bottom) / 2);
        c.drawText(r.getYTitle(), r.getAxisTitleTextSize(), (top + bottom) / 2, paint);
        c.restore();
        if (!r.isShowLegend()) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(r.getLegendTextSize());
        float x = left, y = getHeight() - r.getLegendTextSize() / 2;
        for (int s = 0; s < n; s++) {
            paint.setColor(r.getSeriesRendererAt(s).getColor());
            c.drawRect(x, y - r.getLegendTextSize() / 2, x + r.getLegendTextSize(), y - r.getLegendTextSize() / 2 + 3, paint);
            String title = dataset.getSeriesAt(s).getTitle();
            c.drawText(title, x + r.getLegendTextSize() * 1.5f, y, paint);
            x += r.getLegendTextSize() * 2.5f + paint.measureText(title);
        }
    }
}
