/*
 * Base for a polygon-shaped radar chart view that turns a FytBeta data source into a labelled
 * regular polygon, concentric ring bands, spokes and a filled shape of the data values.
 * measureDataSet must run before drawing: it computes exactRadius from the parent width and sets
 * isSizeChanged, and drawRegularPolygon then rebuilds the cached vertex array coordsOutside from
 * that radius. Subclasses supply the vertex count, labels, data keys, base value and maximum value
 * through the abstract methods. The colours, line width and text settings live in fields shared by
 * measuring and drawing, and setters request a new layout or redraw to apply them.
 */
package com.belvetra.housekeeper.lib.general.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.lib.general.Data.graph.FytBeta;
import com.belvetra.housekeeper.lib.general.widget.GraphItemView;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Constants;

public abstract  class BetaGraphView extends GraphItemView {

    /**
     * Defaults only; every constructor calls initColor, which overwrites all three colours.
     */
    private int validLineColor = 0xEF28C690;
    private int validPointColor = 0xEF78A22F;
    private int validRegionColor = 0x80CEFCFB;
    private int descriptionTextColor;
    private float descriptionTextSize;
    private int descriptTextDistance;
    private int validLineWidth;
    private int validPointRadius;
    private int radius;
    private int exactRadius;
    /**
     * Number of ring levels; percentStep is derived from it once at construction, so with 5 each
     * ring steps inward by 0.2.
     */
    private int layerCount = 5;
    private float percentStep = 1f / layerCount;
    /**
     * Vertex cache as rows of {x, y}, rebuilt in drawRegularPolygon only while isSizeChanged is
     * set.
     */
    private int coordsOutside[][];
    private boolean isSizeChanged = true;

    public BetaGraphView(Context context) {
        super(context);
        LC.i("lib.BetaGraphView:1");
        initColor();
    }

    public BetaGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LC.i("lib.BetaGraphView:2");
        initColor();
    }

    public BetaGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LC.i("lib.BetaGraphView:3");
        initColor();
    }

    /**
     * Picks the data line, point and region colours from Constants.app_client, falling back to the
     * default colours for any other client value.
     */
    private void initColor(){
        LC.i("lib.BetaGraphView:initColor");
        if (Constants.app_client == Constants.client.lvdi ){
            validLineColor = 0xEF78A22F;
            validPointColor = 0xEF78A22F;
            validRegionColor = 0x8078A22F;
        }else if (Constants.app_client == Constants.client.jinzheng ){
            validLineColor = 0xEFD59C4B;
            validPointColor = 0xEFD59C4B;
            validRegionColor = 0x80D59C4B;
        }else {
            validLineColor = 0xEF28C690;
            validPointColor = 0xEF28C690;
            validRegionColor = 0x80CEFCFB;
        }
    }
    @Override
    protected void onInited(Context context) {
        LC.i("lib.BetaGraphView:onInited");
        radius = GraphicsToolkit.dipToPix(context, 120);
        descriptionTextSize = GraphicsToolkit.getSpSize(context, 14);
        descriptionTextColor = 0xFFFFFFFF;
        descriptTextDistance = GraphicsToolkit.dipToPix(context, 10);
        validLineWidth = GraphicsToolkit.dipToPix(context, 2);
        validPointRadius = GraphicsToolkit.dipToPix(context, 1);
    }

    /**
     * Redraws only when visible; postInvalidate may be called from a non-UI thread.
     */
    public void setValidRegionColors(int lineColor,int pointColor,int regionColor){
        LC.i("lib.BetaGraphView:setValidRegionColors");
        validLineColor = lineColor;
        validPointColor = pointColor;
        validRegionColor = regionColor;
        if (getVisibility()==View.VISIBLE){
            postInvalidate();
        }
    }

    /**
     * With isDip the values are converted from dp to pixels, otherwise they are used as raw
     * pixels.
     */
    public void setValidLineAndPointParam(int lineWidth,int pointRadius,boolean isDip){
        LC.i("lib.BetaGraphView:setValidLineAndPointParam");
        if (isDip){
            Context context = getContext();
            validLineWidth = GraphicsToolkit.dipToPix(context,lineWidth);
            validPointRadius = GraphicsToolkit.dipToPix(context,pointRadius);
        }else {
            validLineWidth = lineWidth;
            validPointRadius = pointRadius;
        }
        if (getVisibility()==View.VISIBLE){
            postInvalidate();
        }
    }

    /**
     * 设置半径
     * @param radius dip
     */
    public void setRadius(int radius) {
        LC.i("lib.BetaGraphView:setRadius");
        // The argument is in dp; requestLayout makes the parent measure this view again.
        this.radius = GraphicsToolkit.dipToPix(getContext(), radius);
        requestLayout();
    }


    public int getRadius() {
        LC.i("lib.BetaGraphView:getRadius");
        return radius;
    }

    public void setDiscrptionTextSize(int textSize) {
        LC.i("lib.BetaGraphView:setDiscrptionTextSize");
        // Text size is converted from sp and changes the measured height, so a layout pass is
        // requested rather than a plain redraw.
        this.descriptionTextSize = GraphicsToolkit.getSpSize(getContext(), textSize);
        requestLayout();
    }

    public float getDiscrptionTextSize() {
        LC.i("lib.BetaGraphView:getDiscrptionTextSize");
        return descriptionTextSize;
    }

    public void setDescriptionTextColor(int textColor) {
        LC.i("lib.BetaGraphView:setDescriptionTextColor");
        descriptionTextColor = textColor;
        postInvalidate();
    }

    public int getDescrptionTextColor() {
        LC.i("lib.BetaGraphView:getDescrptionTextColor");
        return descriptionTextColor;
    }

    @Override
    protected int[] measureDataSet(int parentWidth, int parentHeight,
                                   int widthMargin, int heightMargin, int vChices,
                                   int hChoices) {
        LC.i("lib.BetaGraphView:measureDataSet");
        // Forces the next draw to recompute the vertices for the new radius.
        isSizeChanged=true;
        int[] exactlySize = {parentWidth, 0};
        FytBeta beta = (FytBeta) getDataSource();
        if (beta == null) {
            // With no data the height is 0, so the view takes no vertical space.
            return exactlySize;
        }

        paint.setTextSize(descriptionTextSize);
        int textHeight = GraphicsToolkit.getTextHeight(paint);
        exactRadius = computeExactlyRadius(parentWidth);
        LC.i("beta图实际半径尺寸："+exactRadius);
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // In landscape, when the polygon's diameter would reach the screen height, the radius is
        // instead derived from the screen height minus the title height, the vertical content
        // margin, two label heights and two label gaps, halved and reduced by 10dp.
        if (metrics.widthPixels>metrics.heightPixels&&(exactRadius<<1)>=metrics.heightPixels){
            int[] titleRect = getTitleRect(true);
            int[] subMargin= getContentMargin();
            // A failure while padding the margins is logged and the calculation carries on with
            // the margins as they stand.
            try {
                subMargin[0]+=GraphicsToolkit.dipToPix(context,10);
                subMargin[2]+=GraphicsToolkit.dipToPix(context,10);
            }catch (Exception e){
                e.printStackTrace();
                LC.e(e);
            }
            exactRadius  = (metrics.heightPixels-(titleRect[3]-titleRect[1]) - (subMargin[3]-subMargin[1]) - (textHeight<<1) - (descriptTextDistance<<1))>>1;
            exactRadius -= GraphicsToolkit.dipToPix(context,10);
        }
        // Height is the diameter plus a label gap and label height above and below; for a radius
        // of 400, gap 30 and text height 40 this gives 800 + 60 + 80 = 940.
        exactlySize[1] = (exactRadius<<1) + (descriptTextDistance<<1) + (textHeight<<1);
        return exactlySize;
    }

    /**
     * 计算多边形半径
     */
    private int computeExactlyRadius(int parentWidth){
        LC.i("lib.BetaGraphView:computeExactlyRadius");
        // Width of a sample two-character label, used as the room reserved for side labels on each
        // side.
        int textWidth = (int) GraphicsToolkit.getExactlyTextWidth(paint, "面积");
        int[] subMargin = getContentMargin();
        try {
            Context context = getContext();
            subMargin[0]+=GraphicsToolkit.dipToPix(context,10);
            subMargin[2]+=GraphicsToolkit.dipToPix(context,10);
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
        // Half of the width left after both margins (each padded by 10dp), two label widths and
        // two label gaps; for width 1080, margins 30 each, label width 60 and gap 30 this is (1080
        // - 60 - 120 - 60) >> 1 = 420.
        int radius = (parentWidth - subMargin[0] - subMargin[2] - (textWidth << 1) - (descriptTextDistance<<1)) >> 1;
        return radius;
    }

    /**
     * Left empty because the data values are read from the data source on every draw and the
     * vertices depend only on the size.
     */
    @Override
    protected void onDataSourceChanged() {

    }

    @Override
    protected void onDrawDataSource(Canvas canvas, int startX, int startY, int endX, int endY) {
        LC.i("lib.BetaGraphView:onDrawDataSource");
        paint.setTextSize (descriptionTextSize);
        int width = endX - startX;
        int height = endY - startY;
        // Centre of the content rectangle; for startX 0 and endX 1080, centerX is 540.
        int centerX = startX + (width >> 1);
        int centerY = startY + (height >> 1);
        drawRegularPolygon(canvas, centerX, centerY, exactRadius);
    }

    private void drawRegularPolygon(Canvas canvas, int centerX, int centerY,
                                    int radius) {
        LC.i("lib.BetaGraphView:drawRegularPolygon");
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        // 定义多边形大小，角数
        int count = getVertexCount();
        // A non-positive vertex count draws nothing at all.
        if (count <= 0) {
            return;
        }


        // 获得每个点的坐标
        if (isSizeChanged){
            coordsOutside = GraphicsToolkit.getRegularPolygonVertext(centerX,
                    centerY, radius, count, false);
        }


        // 得到外覆多边形的最大范围,求出中心点
        int startX = 0;
        int endX = 0;
        int startY = 0;
        int endY = 0;
        // Finds the bounding box of the vertices; the midpoint decides how each label is aligned
        // against its vertex.
        for (int[] xy : coordsOutside) {
            startX = startX == 0 ? xy[0] : (startX > xy[0] ? xy[0] : startX);
            endX = endX == 0 ? xy[0] : (endX < xy[0] ? xy[0] : endX);
            startY = startY == 0 ? xy[1] : (startY > xy[1] ? xy[1] : startY);
            endY = endY == 0 ? xy[1] : (endY < xy[1] ? xy[1] : endY);
        }
        int midX = startX + Math.round((endX - startX) / 2f);
        int midY = startY + Math.round((endY - startY) / 2f);
        LC.i("中心点位置：" + midX + "--" + midY);
        FontMetrics fm = paint.getFontMetrics();
        // Height taken from the font metrics as bottom minus top minus descent, used to move
        // labels below the bottom vertex or to centre them on side vertices.
        int textHeight = (int) (fm.bottom - fm.top - fm.descent);
        paint.setColor(descriptionTextColor);
        paint.setTextSize(descriptionTextSize);
        paint.setStyle(Style.FILL);
        paint.setStrokeWidth(0);
        // 绘制字符串
        for (int i = 0; i < count; i++) {
            String val = getCornerText(i);
            int textWidth = GraphicsToolkit.getTextWidth(paint, val);
            int x = coordsOutside[i][0];
            int y = coordsOutside[i][1];
            // y norispace
            int y_nor = (y == startY) ? y - descriptTextDistance : ((y == endY) ? y + descriptTextDistance + textHeight :y + (textHeight >> 1));
            // x norispace
            int x_nor = (x == midX) ? (x - (textWidth >> 1)): ((x>midX)?(x+descriptTextDistance) : (x - descriptTextDistance - textWidth));
            canvas.drawText(val, x_nor, y_nor, paint);
        }

        // 获取缩放的每条对角线向量
        int coords[][] = new int[coordsOutside.length][2];
        int coordsInside[][] = new int[coordsOutside.length][2];

        // 生成路径,用于区域分界
        Path path1 = new Path();
        Path path2 = new Path();
        GraphicsToolkit.getClosedPath(coordsOutside, path1);

        // 最外层，黑色
        int red = 0x20;
        int green = 0x5a;
        int blue = 0x9a;
        paint.setStyle(Style.FILL);
        int strokeWidth = GraphicsToolkit.dipToPix(getContext(), 4);
        paint.setAlpha(255);
        paint.setColor(0xFF000000);
        GraphicsToolkit.getClosedPath(coordsOutside, path1);
        canvas.drawPath(path1, paint);

        // 每个分界边框
        strokeWidth = GraphicsToolkit.dipToPix(getContext(), 3);
        paint.setAlpha(255);
        int lessLayerCount = layerCount-1;
        float acc = 1f;
        // Each pass clips to the ring at ratio acc, then clips out the ring at acc minus
        // percentStep and fills the band between them; with 5 layers the bands run 1.0 to 0.8, 0.8
        // to 0.6, 0.6 to 0.4 and 0.4 to 0.2.
        for (int i = 1; i < layerCount; i++) {
            canvas.save();
            GraphicsToolkit.getAimVectors(centerX, centerY, coordsOutside,
                    acc, coords);
            GraphicsToolkit.getClosedPath(coords, path1);
            paint.setStrokeWidth(validLineWidth);
            paint.setColor(0x33979797);
            paint.setStyle(Style.STROKE);
            canvas.drawPath(path1, paint);
            canvas.clipPath(path1);
            acc -= percentStep;
            // Keeps the inner ratio from going negative when layerCount and percentStep would step
            // past the centre.
            if (acc < 0) {
                acc = 0;
            }
            GraphicsToolkit.getAimVectors(centerX, centerY, coordsOutside, acc, coordsInside);
            GraphicsToolkit.getClosedPath(coordsInside, path2);
            canvas.clipPath(path2, Region.Op.DIFFERENCE);
            paint.setStrokeWidth(0);
            paint.setColor(0xFF000000);
            paint.setStyle(Style.FILL);
            red -= 7;
            green -= 7;
            blue -= 7;
            red = red < 0 ? 0 : red;
            green = green < 0 ? 0 : green;
            blue = blue < 0 ? 0 : blue;
            int exw = 255;
            int dropFillcolor = GraphicsToolkit.getColor(red, green, blue, exw);
            canvas.drawColor(Color.WHITE);
            // Restoring drops both clips so the next band starts from an unclipped canvas.
            canvas.restore();
            // On the last pass the innermost polygon, which no band covers, is filled as well.
            if (i==lessLayerCount){
                canvas.save();
                canvas.clipPath(path2);
                canvas.drawColor(Color.WHITE);
                canvas.restore();
            }
        }

        int dataCoord[][] = new int[count][2];
        float maxValue = getMaxValue();
        float baseValue = getBaseValue();
        FytBeta beta = (FytBeta) dataSource;
        // Without data the labels and rings stay drawn, but the spokes and the data shape, which
        // follow this check, are skipped.
        if (beta == null || beta.isEmpty()) {
            return;
        }
        // path2 still holds the innermost ring, so it is cleared before the data polygon is built
        // in it.
        path2.reset();
        int lastIndex = count - 1;
        for (int i = 0; i < count; i++) {
            String dataName = getCornerDataName(i);
            // Items missing from the data source are read with 0f as the fallback argument.
            float itemVal = beta.getItemValue(dataName, 0f);
            itemVal += baseValue;
            // maxValue must be non-zero, since float division by zero yields Infinity or NaN
            // rather than throwing; with value 60, base 0 and maximum 100 the factor is 0.6.
            float factor = itemVal / maxValue;
            GraphicsToolkit.getAimVector(centerX, centerY,
                    coordsOutside[i][0], coordsOutside[i][1],
                    factor, dataCoord[i]);
            if (i == 0) {
                path2.moveTo(dataCoord[i][0], dataCoord[i][1]);
            } else {
                path2.lineTo(dataCoord[i][0], dataCoord[i][1]);
                if (i == lastIndex) {
                    path2.close();
                }
            }
        }
        // 绘制对角线
        paint.setColor(0x33979797);
        // Stroke width is still 0 from the ring loop, so the spokes are drawn as hairlines.
        for (int i = 0; i < coordsOutside.length; i++) {
            // Spokes end at centerX/centerY, the same center used for the rings.
            canvas.drawLine(coordsOutside[i][0], coordsOutside[i][1], centerX,
                    centerY, paint);
        }
        //有效数据区域填充
        paint.setColor(validRegionColor);
        paint.setTextSize(15);
        // Clears any shader so the fill uses validRegionColor alone; the style is still FILL from
        // the ring loop.
        paint.setShader(null);
        canvas.drawPath(path2, paint);
        // A line width of 0 or less skips the border, leaving only the filled data region.
        if (validLineWidth > 0){
            // 绘制有效多边形的边框
            paint.setStrokeWidth(validLineWidth);
            paint.setColor(validLineColor);
            paint.setStyle(Style.STROKE);
            canvas.drawPath(path2, paint);
        }
    }

    /**
     * Number of polygon corners; zero or less makes drawing stop at once.
     */
    public abstract int getVertexCount();

    /**
     * Divisor that maps a data value plus the base value to its ratio along a spoke.
     */
    public abstract float getMaxValue();

    /**
     * Label drawn beside the vertex at the given index.
     */
    public abstract String getCornerText(int index);

    /**
     * Key used to look up the vertex's value in the FytBeta data source.
     */
    public abstract String getCornerDataName(int index);

    /**
     * Offset added to every item value before dividing by the maximum value.
     */
    public abstract float getBaseValue();
}
