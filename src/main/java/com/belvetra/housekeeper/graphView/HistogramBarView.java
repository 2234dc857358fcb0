/*
 * Draws a bar-histogram view that adds labelled vertical guide lines on top of the bars drawn by
 * its same-named base class. After the base draws the data, `onDrawDataSource` draws a
 * lowest-price box and line and, when it differs, a highest-price box and line. It then draws an
 * assist box with a total and a single price plus its own guide line. `onInited` builds the
 * drawers, colours, paddings and minimum box sizes that every drawing step reads.
 * `setAssistPriceInfo` supplies the prices, and each setter calls `refresh()` to trigger a redraw
 * with the new state.
 */
package com.belvetra.housekeeper.graphView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBar;
import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBarItem;
import com.belvetra.housekeeper.lib.toolkit.Graphics.ArrowRoundRectDrawer;
import com.belvetra.housekeeper.lib.toolkit.Graphics.TextDrawer;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;

import java.text.DecimalFormat;

/**
 * Subclass that hooks `onInited` for setup and `onDrawDataSource` for the extra overlays. All
 * drawing shares the inherited `paint` and `mLinePaint` objects, so each step resets or
 * reconfigures them before use.
 */
public class HistogramBarView extends com.belvetra.housekeeper.lib.general.widget.graph.HistogramBarView {

	/**
	 * Every constructor applies `axistextcolor` and turns off the Y axis. Field initializers have
	 * run by the time the constructor body executes, so the colour value is already set here.
	 */
	public HistogramBarView(Context context) {
		super(context);
        LC.i("HistogramBarView:1");
        setAxisTextColor(axistextcolor);
        enableDrawYAxis(false);
    }

    public HistogramBarView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        LC.i("HistogramBarView:2");
        setAxisTextColor(axistextcolor);
        enableDrawYAxis(false);
    }

    public HistogramBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LC.i("HistogramBarView:3");
        setAxisTextColor(axistextcolor);
        enableDrawYAxis(false);
    }
    
    private float assistTotalPrice = 0.0f, assistSinglePrice = 0.0f;  // 总价 单价
    private int axistextcolor = 0xFFCDD5D2;  // x轴上文字颜色
    
    /**
     * Start and end colours of the gradient on the lowest/highest guide lines; the `assis` pair is
     * used for the assist guide line.
     */
    private int max_minStartColor = 0xFFE2E2E2, max_minEndColor=0xFFF7F7F7;
    private int assisLineStartColro = 0x90FFFFFF, assisLineEndColor = 0xFF28C690;
    
    private ArrowRoundRectDrawer maxArrowDrawer, minArrowDrawer, assistArrowDrawer;  // 箭头部分
    private TextDrawer limitTitleDrawerMax, limitTitleDrawerMin, limitTextDrawer, assistTextDrawer;  // 文字部分
    
    private float unitprice_max, unitprice_min;  // 最高价 最低价
    
    private int[] noticeLineColor; // 线和园点颜色
    /**
     * Pixel sizes converted from dp in `onInited`; they are zero until that has run.
     */
    private int noticeLineWidth, noticePointRadius, limitShadowPadding;
    private int assistLinePadding, assisLineWidth, assistTextDistance;
    /**
     * Padding arrays with four entries are ordered left, top, right, bottom. `assisTextPadding`
     * holds horizontal then vertical padding, and the two size arrays hold minimum width then
     * minimum height.
     */
    private int[] minLimitSize, minAssisSize, limitTitlePadding ,limitTextPadding ,assisTextPadding;
    
    @Override
    protected void onInited(Context context){
        super.onInited(context);
        LC.i("HistogramBarView:onInited");
        int arrowRadius = GraphicsToolkit.dipToPix(context, 2);
        int arrowSize = GraphicsToolkit.dipToPix(context, 8);
        
        float[] arrwoColorPos = new float[]{0, 1};
        
        limitShadowPadding = GraphicsToolkit.dipToPix(context, 3);  // 边框阴影
        getContentMargin()[1] = GraphicsToolkit.dipToPix(context, 20); // y轴线距离顶部距离
        
        // x轴背景的渐变色
        background_xAsis.grandientColor = new int[]{ 0x2BC794, 0xFF2BC794, 0xFF2BC794, 0x2BC794} ;
        background_xAsis.grandientPosition = new float[]{0.02f, 0.4f, 0.8f, 0.98f};
        // The lowest and highest drawers get a zero arrow width and height, so they render as
        // rounded boxes without a pointer; only the assist drawer below has an arrow.
        minArrowDrawer = new ArrowRoundRectDrawer(context);
        minArrowDrawer.cornerRadius = arrowSize; ////边框圆弧半径
        minArrowDrawer.brightColors = null;
        minArrowDrawer.arrowHeight = 0; // 箭头三角形高
        minArrowDrawer.arrowWidth = 0; // 箭头三角形宽
        minArrowDrawer.frameSize = arrowRadius; //框的厚度
        minArrowDrawer.frameColor = 0; //框颜色
        minArrowDrawer.background = 0; //背景颜色
        minArrowDrawer.shadowColor = 0;
        minArrowDrawer.shadowRadius = 0;
        minArrowDrawer.setLinearColor(new int[] { 0, 0 },
                arrwoColorPos);  // 角丸背景渐变色
        
        maxArrowDrawer = new ArrowRoundRectDrawer(context);
        maxArrowDrawer.cornerRadius = arrowSize;
        maxArrowDrawer.brightColors = null;
        maxArrowDrawer.arrowHeight = 0;
        maxArrowDrawer.arrowWidth = 0;
        maxArrowDrawer.frameSize = arrowRadius;
        maxArrowDrawer.frameColor = 0x0FFFFFFF;
        maxArrowDrawer.shadowColor = 0;
        maxArrowDrawer.background = 0;
        maxArrowDrawer.shadowRadius = 0;
        maxArrowDrawer.setLinearColor(new int[] { 0, 0 }, arrwoColorPos);
        
        assistArrowDrawer = new ArrowRoundRectDrawer(context);
        assistArrowDrawer.arrowWidth = GraphicsToolkit.dipToPix(context, 26); //箭头宽度
        assistArrowDrawer.arrowHeight = GraphicsToolkit.dipToPix(context, 18);  //箭头高度
        assistArrowDrawer.frameSize = arrowRadius;  //边框的厚度
        assistArrowDrawer.frameColor = 0xFFFFFF;
        // Background and guide-line colours depend on the `Constants.app_client` setting; every
        // other client gets the default colours.
        if (Constants.app_client == Constants.client.jinzheng) {
        	assistArrowDrawer.setLinearColor(new int[] { 0xFFB52326, 0xFFB52326 }, arrwoColorPos); // 设置背景色
        } else {
        	assistArrowDrawer.setLinearColor(new int[] { 0xFFFFFFFF, 0xFFFFFFFF }, arrwoColorPos); //设置背景色
        }
        
        // 最小值的标题  顶部 使用文字
        limitTitleDrawerMin = new TextDrawer();
        limitTitleDrawerMin.textSize = GraphicsToolkit.dipToPix(context, 12); // 字体大小
        limitTitleDrawerMin.color = 0xFF999999;  //字体颜色
        limitTitleDrawerMin.shadowDy = GraphicsToolkit.dipToPix(context, 1);  // 字顶部阴影
        limitTitleDrawerMin.shadowRadius = 1;
        
        limitTitleDrawerMax = new TextDrawer();  // 最大值的标题  顶部 使用文字
        limitTitleDrawerMax.textSize = GraphicsToolkit.dipToPix(context, 12);
        limitTitleDrawerMax.color = 0xFF999999;
        limitTitleDrawerMax.shadowDy = GraphicsToolkit.dipToPix(context, 1);
        limitTitleDrawerMax.shadowRadius = 1;
        
        // 最大值的文字 最小值的文字 中部
//    限定标注文字设置部分
        limitTextDrawer = new TextDrawer();
        limitTextDrawer.textSize = GraphicsToolkit.dipToPix(context, 12);
        limitTextDrawer.color = 0xFF999999;
        
        
        // 辅助价格的文字
        assistTextDrawer = new TextDrawer();
        assistTextDrawer.textSize = GraphicsToolkit.dipToPix(context, 13);
        assistTextDrawer.color = 0xFF2BC794;
        assistTextDrawer.shadowDy = -GraphicsToolkit.dipToPix(context, 1);
        assistTextDrawer.shadowRadius = 1;
        
//    通知线
        noticeLineWidth = GraphicsToolkit.dipToPix(context, 1); // 线的粗细
        noticePointRadius = GraphicsToolkit.dipToPix(context, 1);
        if (Constants.app_client == Constants.client.jinzheng) {
        	noticeLineColor = new int[] { 0xFF999999, 0xFF999999, 0xFFB52326 }; //最小值线颜色 最大值线颜色 辅助线颜色
        } else {
        	noticeLineColor = new int[] { 0x90999999, 0x90999999, 0xFF2BC794 };
		}
        
        
        
        //文字的最小padding
        int textpadding = GraphicsToolkit.dipToPix(context, 5);
        limitTitlePadding = new int[] {textpadding,  GraphicsToolkit.dipToPix(context, 3), textpadding, GraphicsToolkit.dipToPix(context, 3) } ;  // 最大值最小值标题
        limitTextPadding = new int[] {textpadding, GraphicsToolkit.dipToPix(context, 2), textpadding, GraphicsToolkit.dipToPix(context, 2) }; //最大值最小值文字
        assisTextPadding = new int[] {GraphicsToolkit.dipToPix(context, 5), GraphicsToolkit.dipToPix(context, 5) } ;  // 辅助文字的padding
        assistLinePadding = GraphicsToolkit.dipToPix(context, 3);  // 线 padding
        assisLineWidth = GraphicsToolkit.dipToPix(context, 1);  // 线的粗细
        assistTextDistance = GraphicsToolkit.dipToPix(context, 5);  // 文字之间的距离
        // A lowest or highest box is at least 100×50 dp, and an assist box at least 40×60 dp,
        // whatever its text measures.
        minLimitSize = new int[] { GraphicsToolkit.dipToPix(context, 100), GraphicsToolkit.dipToPix(context, 50) } ;
        minAssisSize = new int[] { GraphicsToolkit.dipToPix(context, 40), GraphicsToolkit.dipToPix(context, 60) } ;
	}

    /**
     * Stores the four prices that the labels read at draw time, then calls `refresh()`. A
     * `assistSinglePrice` of zero or less hides the assist box.
     */
    public void setAssistPriceInfo(float assistTotalPrice, float assistSinglePrice, float unitprice_max,float unitprice_min){
        LC.i("HistogramBarView:setAssistPriceInfo");
        this.assistTotalPrice = assistTotalPrice;
        this.assistSinglePrice = assistSinglePrice;
        this.unitprice_max = unitprice_max;
        this.unitprice_min = unitprice_min;
        refresh();
    }
    
	@Override
	protected void onDrawDataSource(Canvas dst, int width, int height, int originx, int originy) {
        LC.i("HistogramBarView:onDrawDataSource");
		super.onDrawDataSource(dst, width, height, originx, originy);
		
		FytResultBar resultbarData = (FytResultBar) getDataSource();
		if (resultbarData==null || resultbarData.items.isEmpty()) {
			return;
		}
	    paint.reset();
	    paint.setAntiAlias(true);
	    Context context = getContext();

	    int minIndex = getMinXIndex();
	    int maxIndex = getMaxXindex();

		// When the lowest and highest bar share one index, only the lowest label is drawn, which
		// avoids two boxes stacking on one bar.
		if(minIndex == maxIndex) {
			drawLimitPoint(1, dst, minIndex, context.getString(R.string.lowestPrice), minArrowDrawer, limitTitleDrawerMin,limitTextDrawer, noticeLineColor[0]);			
		} else {
		    drawLimitPoint(1,dst,minIndex,context.getString(R.string.lowestPrice),minArrowDrawer,limitTitleDrawerMin,limitTextDrawer, noticeLineColor[0]);
            drawLimitPoint(2, dst, maxIndex, context.getString(R.string.hightestPrice), maxArrowDrawer, limitTitleDrawerMax, limitTextDrawer, noticeLineColor[1]);
		}
        
        // The assist overlay is drawn last, so it sits on top of the limit boxes.
        drwaAssistPoint(dst);
        
	}

	/**
	 * Overwrites the three slots in place (lowest, highest, assist), so it must not be called
	 * before `onInited` has created the array.
	 */
	public void setVerticalNoticeLineColor(int minColor,int maxColor,int assit){
        LC.i("HistogramBarView:setVerticalNoticeLineColor");
        noticeLineColor[0] = minColor;
		noticeLineColor[1] = maxColor;
		noticeLineColor[2] = assit;
		refresh();
	}
	
	/**
	 * Measures the title and the formatted price, sizes a box from them, and asks `arrowDrawer` to
	 * place and draw it within the content rectangle. It then draws both text lines centred in
	 * that box, and finally a gradient line from the axis up to the box.
	 */
	private void drawLimitPoint(int pointKind, Canvas dst, int centerIndex, String drawTitle,
			ArrowRoundRectDrawer arrowDrawer, TextDrawer limitTitleDrawer, TextDrawer limitTextDrawer, int color) {
        // 绘制最大值，最小值部分
        LC.i("HistogramBarView:drawLimitPoint");

        FytResultBar resultData = (FytResultBar) getDataSource();
		FytResultBarItem item = resultData.items.elementAt(centerIndex);

		// `pointKind` 1 marks the lowest point and 2 the highest. The same code selects
		// `unitprice_min` or `unitprice_max` below.
		int[] point = getPositionAt(centerIndex, pointKind);
		// The line's lower end sits on the X axis, shifted by half the axis line width.
		int lineStartPointY = getStartCoordY(false) + (axisLineWidth_X >> 1);  // y 轴起始位置
		int lineEndPointX = point[0];  // 横坐标
		
		String unit = getFormatedUnit();
		if (unit == null) unit = "";
		String valuetext = "";
		// Area-priced units are rounded to the nearest hundred. For example, 12345.6 / 100 =
		// 123.456, which `Math.round` turns into 123, giving 12300.
		if (unit.indexOf("元/㎡")!= -1) {
			// 算出最高价，最低价
			int number = 0 ;
			if (pointKind == 1) {
				number = Math.round(unitprice_min/100)*100;
			} else if (pointKind == 2) {
				number = Math.round(unitprice_max/100)*100;  
			}
			valuetext = StringToolkit.getFormatedNumber(number, false) + unit;
		}else{
            float number = 0;
			if (pointKind == 1) {
				number = unitprice_min;
			} else if (pointKind == 2) {
				number = unitprice_max;  
			}
			// `#.0` always prints one decimal but may drop the leading zero. For example, 12.34
			// becomes "12.3" and 0.5 becomes ".5".
			valuetext = new DecimalFormat("#.0").format(number) + unit;
		}
			
		
		// Each array holds width then height in pixels, including the padding.
		int[] titleBoxSize = {0,0};
		int[] valueBoxSize = {0,0};
		
		paint.setTextSize(limitTitleDrawer.textSize); // 设置字体大小
		int lineHeight = GraphicsToolkit.getTextHeight(paint);  // 获取文本高度
		titleBoxSize[0] = (int)GraphicsToolkit.getExactlyTextWidth(paint, drawTitle) +
						limitTitlePadding[0] + limitTitlePadding[2];
		titleBoxSize[1] = limitTitlePadding[1] + lineHeight + limitTitlePadding[3];
		
		paint.setTextSize(limitTextDrawer.textSize); // 设置字体大小
		int valueLineHeight = GraphicsToolkit.getTextHeight(paint);
		valueBoxSize[0] = (int)GraphicsToolkit.getExactlyTextWidth(paint, valuetext) +
				limitTextPadding[0] + limitTextPadding[2];
		valueBoxSize[1] = GraphicsToolkit.getTextHeight(paint) +
				limitTextPadding[1] + limitTextPadding[3];
		
		int width = getWidth();
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int[] layout = getContentRect();
		
		// The box takes the wider of the two text boxes and the sum of their heights, then is
		// raised to the minimum size. For example, widths of 60 and 80 px against a 100 px minimum
		// give 100.
		int communititleboxMeasure = (titleBoxSize[0] < valueBoxSize[0]) ? valueBoxSize[0] : titleBoxSize[0];
		int communitInfoboxHeight = titleBoxSize[1] + valueBoxSize[1];
		int communit_bakround_width = (communititleboxMeasure < minLimitSize[0]) ? minLimitSize[0] : communititleboxMeasure;
		int communit_bakround_height = (communitInfoboxHeight < minLimitSize[1]) ? minLimitSize[1] : communitInfoboxHeight;
			
		Rect dargableArea = new Rect();
		// Horizontally the box may move between the view's left and right padding; vertically it
		// is limited to the content rectangle.
		dargableArea.set(left, layout[1],width - right, layout[3]);  // 可移动区域
		// The anchor x is the bar's x. The anchor y is the content's vertical midpoint plus half
		// the box height. `background[0]` is then used as the box's bounds.
		Rect[] background = arrowDrawer.draw(dst, communit_bakround_width, communit_bakround_height,
					dargableArea, lineEndPointX, layout[1] +(layout[3] - layout[1] >> 1) + (communit_bakround_height >> 1) );
		
		paint.reset();
		paint.setShader(null);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(limitTitleDrawer.textSize);  // 文字大小
		int titleX = background[0].centerX();  // 背景框中间位置
		// If the drawer returns a rectangle taller than requested, its top is moved up by half the
		// difference before the top padding is added.
		int titleLineTop = background[0].top - ((background[0].height() - communit_bakround_height) >> 1) +  // 开始部分
					limitTitlePadding[1];
		int titleLineBaseline = GraphicsToolkit.getTextYPosition(paint, titleLineTop + lineHeight);
		
		// 字体坐标位置
		paint.setColor(getResources().getColor(R.color.gray_mid));
		limitTitleDrawer.drawText(drawTitle, titleX, titleLineBaseline, paint, dst);
		
		// The value line starts below the whole title box, so its baseline equals the box top plus
		// the title box height, the value top padding and one value line height.
		int valueLineBaseline = background[0].top + titleBoxSize[1] + limitTextPadding[1] + valueLineHeight;
		 
		Path path = new Path();
		path.reset();
		int dst_top = background[0].top + titleBoxSize[1]; //父控角丸距离边上部的距离
		int dst_bottom = background[0].bottom - limitShadowPadding;  //右下角y坐标
		int dst_left = background[0].left + limitShadowPadding;    //左下角x坐标
		int dst_right = background[0].right - limitShadowPadding;  //右下角x坐标
		
		RectF rect = new RectF();
		path.reset();  //清空路径中所拥有的内容

		path.moveTo(dst_left, dst_top);  //开始
		path.lineTo(dst_right, dst_top); //下一路径点
		path.lineTo(dst_right, dst_bottom - arrowDrawer.cornerRadius); //下一路径点
		rect.set(dst_right - (arrowDrawer.cornerRadius << 1),
				dst_bottom - (arrowDrawer.cornerRadius << 1),
				dst_right, dst_bottom);
        //通过角的坐标做个方形  角的范围指定在范围内扫过90度
		path.arcTo(rect, 0, 90, false);
		path.lineTo(dst_left + arrowDrawer.cornerRadius, dst_bottom);
		rect.set(dst_left, dst_bottom - (arrowDrawer.cornerRadius << 1),
				dst_left + (arrowDrawer.cornerRadius << 1), dst_bottom);
		path.arcTo(rect, 90, 90, false);
		path.lineTo(dst_left, dst_top);
		path.close();
		
		// The value text uses the same centre x as the title, so both lines are centred on the
		// box.
		paint.setTextSize(limitTextDrawer.textSize);
		limitTextDrawer.drawText(valuetext, titleX, // 画最小值，最大值单价字体
				GraphicsToolkit.getTextYPosition(paint, valueLineBaseline), paint, dst);
		// The guide line runs from the axis point up to just below the box's bottom edge, offset
		// by the frame thickness.
		paint.reset();
		paint.setAntiAlias(true);  // 画提示线
//      绘制渐变的线
		drawCirclePoint(dst, lineEndPointX, lineStartPointY,
				background[0].bottom + arrowDrawer.frameSize,
                max_minStartColor, max_minEndColor);
	}
	
	/**
	 * Draws the assist box. Two rows, total price and single price, are centred on the x position
	 * of `assistSinglePrice`, and a gradient line is drawn from the axis up to the box.
	 */
	private void drwaAssistPoint(Canvas dst) {  // 预测均价
        LC.i("HistogramBarView:drwaAssistPoint");

        // With no positive single price there is no x position to mark, so nothing is drawn.
        if (assistSinglePrice <= 0) {
			return;
		}
        Context context = getContext();
		int[] layout = getContentRect();
		int lineStartPointY = getStartCoordY(false) + (axisLineWidth_X >> 1);  //Y坐标值
		// The single price itself is mapped to an x coordinate on the chart's value axis.
		int lineEndPointX = (int)getXCoordByXVal(assistSinglePrice);  // X坐标值
		String[] infos = getAssistValueTexts();
		String[] titles = new String[]{ context.getString(R.string.assistTotalPrice), context.getString(R.string.assistSinglePrice)};
		
		// Filled by `getAssistTextSize` as title width, title height, info width, info height.
		int[] totalTitleBoxSize = new int[] {0, 0, 0, 0};  //预告均价 top
		int[] singleTitleBoxSize = new int[] {0, 0, 0, 0}; //预告均价 bottom
        getAssistTextSize(titles[0], infos[0], totalTitleBoxSize); // 获取宽高
        getAssistTextSize(titles[1], infos[1], singleTitleBoxSize);
        
        // 背景长度计算：上面部分，下面部分分别算出长度
        int valueBoxHeight = (singleTitleBoxSize[3] << 1) + (assisTextPadding[1] << 2) + (assisLineWidth << 1);
        int totalValueBoxWidth = totalTitleBoxSize[0] + assistTextDistance + totalTitleBoxSize[2];
        // title:预告均价 文本框+文本间距+value
        int singleValueBoxWidth = singleTitleBoxSize[0] + assistTextDistance + singleTitleBoxSize[2];
        // The wider of the two rows sets the width, and horizontal padding is added on both sides.
        int boxmaxWidth = (totalValueBoxWidth < singleValueBoxWidth) ? singleValueBoxWidth : totalValueBoxWidth;
        int valueBoxWidth = boxmaxWidth + (assisTextPadding[0] << 1);
        valueBoxWidth = (valueBoxWidth < minAssisSize[0]) ? minAssisSize[0] : valueBoxWidth;  // 要大于最小值的长度
        valueBoxHeight = (valueBoxHeight < minAssisSize[1]) ? minAssisSize[1] : valueBoxHeight;

        Rect dargableArea = new Rect();  //预告均价背景 dargableArea 可移动区域
        dargableArea.set(layout[0], layout[1], layout[2], layout[3]);
        // The anchor y lies below the content top by the box height, the arrow height and 10 px.
        // The box may move anywhere within the content rectangle.
        Rect[] background = assistArrowDrawer.draw(dst, valueBoxWidth, valueBoxHeight, dargableArea, lineEndPointX,
                layout[1] + valueBoxHeight + assistArrowDrawer.arrowHeight + 10);

        // 绘制文本
        int ownLineLeft = background[0].left + assisTextPadding[0];  // 背景位置加方距
        int ownLineRight = background[0].right - assisTextPadding[0];
        // The total row's baseline sits above a point 20 px above the box bottom. The single row
        // below adds the total row's text height, so the two rows stack without overlapping.
        int totalLineBaseline = background[0].bottom - 20 - assisLineWidth - assisTextPadding[1];
        drawAssistText(dst, titles[0], infos[0], ownLineLeft, ownLineRight, totalLineBaseline, // 预告均价
                totalTitleBoxSize[2], lineEndPointX, lineStartPointY);
        int singleLineBaseline = background[0].bottom - 20 + assisLineWidth  + assisTextPadding[1] + totalTitleBoxSize[3];
        drawAssistText(dst, titles[1], infos[1], ownLineLeft, ownLineRight, singleLineBaseline, // 单价
                singleTitleBoxSize[2], lineEndPointX, lineStartPointY);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer((float)0.0, 0, 0, 0);
        int drawLineLeft = background[0].left + assistLinePadding;
        int drawLineRight = background[0].right - assistLinePadding;
        
        int drawLineTop = background[0].centerY() - assisLineWidth;
        int drawLineBottom = drawLineTop + assisLineWidth;
        drawLineTop = drawLineBottom;
        drawLineBottom += assisLineWidth;

		// This guide line ends at the bottom of the second rectangle the assist drawer returns,
		// which sets where the line meets the arrow.
		drawCirclePoint(dst, lineEndPointX, lineStartPointY,
                background[1].bottom + assistArrowDrawer.frameSize, assisLineStartColro, assisLineEndColor);
	}
	
	/**
	 * Draws one row centred on `leftX`: the title plus a space, the number in bold, then the unit.
	 * To do this it strips a known unit suffix from `info` so that the number and unit can be
	 * measured and drawn separately.
	 */
	@SuppressWarnings("deprecation")
	private void drawAssistText(Canvas dst, String title, String info,
			int dstLeft, int dstRight, int bottom, int infoWidth, int leftX, int topY) {
		
        LC.i("HistogramBarView:drawAssistText");

        getAssistDescTextSize();  //assistTextDrawer.textSize * 0.8;
        // The size is reset to 13dp on every call because the unit step at the end of this method
        // sets `textSize` to 16.
        assistTextDrawer.textSize = GraphicsToolkit.dipToPix(getContext(), 13);
        
        float size = assistTextDrawer.textSize;
		float titleWidth = 0;
		float infoStartX = 0;
		
		paint.setTextSize(size);  // 预告均价
		// The trailing space is included in the title width, so the number starts one space after
		// the title.
		titleWidth = GraphicsToolkit.getExactlyTextWidth(paint, title + " ");
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(getResources().getColor(R.color.basic));
		paint.setTextSize(size);
		int titleBaseline = GraphicsToolkit.getTextYPosition(paint, bottom);
		assistTextDrawer.textSize = size;
		
		int[] arrRect = new int[]{0, 0, 0, 0};
		getAssistTextSize(title + " " + info, title + " " + info, arrRect);
		
		// Only these four suffixes are split off; any other `info` is drawn whole as the number
		// with an empty unit. The unit text is replaced by a space, so the measured number
		// includes that space.
		String drawunit = "";
		String drawTitle = info;
		if (info.endsWith("万元")) {
			drawTitle = info.replace("万元", " ");
			drawunit = "万元";
		} else if (info.endsWith("元/㎡")) {
			drawTitle = info.replace("元/㎡", " ");
			drawunit = "元/㎡";
		} else if (info.endsWith("元/月")) {
			drawTitle = info.replace("元/月", " ");
			drawunit = "元/月";
		} else if (info.endsWith("元/月/㎡")) {
			drawTitle = info.replace("元/月/㎡", " ");
			drawunit = "元/月/㎡";
		}
		int width = (int) GraphicsToolkit.getExactlyTextWidth(paint, drawTitle);
		int unitWidth = (int) GraphicsToolkit.getExactlyTextWidth(paint, drawunit);
		
		infoStartX += width;
		
		// The row is centred by starting half its total width left of `leftX`. For example, widths
		// of 40, 30 and 20 give a start of `leftX` − 45, the number at −5 and the unit at +25.
		assistTextDrawer.drawText(title + " ", leftX - (int)(titleWidth + width + unitWidth)/2, // 预告均价 带空格往前移动一点
				titleBaseline, paint, dst);
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);  //设置字体为粗体
		assistTextDrawer.drawText(drawTitle, (int)(leftX - (int)(titleWidth + width + unitWidth)/2 + titleWidth),
				titleBaseline, paint, dst);
		paint.setTypeface(Typeface.DEFAULT);  //去掉粗体
		// The unit is drawn at a fixed size of 16, independent of density. That value stays in the
		// shared drawer until the next call resets it.
		assistTextDrawer.textSize = 16.0f;
		assistTextDrawer.drawText(drawunit, (int)(leftX - (int)(titleWidth + width + unitWidth)/2 + titleWidth + infoStartX),
				titleBaseline, paint, dst);
	}
	
	/**
	 * Fills `arrSize` with the title width, line height, info width and line height. Both texts
	 * are measured at the same assist text size.
	 */
	private void getAssistTextSize(String title, String info, int[] arrSize) {  // 获取预告均价文本框的宽高
        LC.i("HistogramBarView:getAssistTextSize");

        getAssistDescTextSize();  // assistTextDrawer.textSize * 0.8
		paint.setTextSize(assistTextDrawer.textSize);
		arrSize[0] = (int)GraphicsToolkit.getExactlyTextWidth(paint, title);
		arrSize[1] = GraphicsToolkit.getTextHeight(paint);
		paint.setTextSize(assistTextDrawer.textSize);
		arrSize[2] = (int)GraphicsToolkit.getExactlyTextWidth(paint, info);
		arrSize[3] = GraphicsToolkit.getTextHeight(paint);
	}
	
	/**
	 * Returns four-fifths of the assist text size. For example, 40 px gives 32 px.
	 */
	private float getAssistDescTextSize() {
        LC.i("HistogramBarView:getAssistDescTextSize");

        return assistTextDrawer.textSize * 0.8f;
	}
	
	/**
	 * Builds the total text at index 0 and the single text at index 1, each followed by a unit. A
	 * null formatted value becomes "--" followed by the unit.
	 */
	private String[] getAssistValueTexts() {  // 预告均价 ，单价
        LC.i("HistogramBarView:getAssistValueTexts");

        String[] texts = new String[2];
		String unit = getFormatedUnit();
		if (unit == null) unit = "";
		String unitPite = "";
		// For per-month-per-area units, the total stays unscaled and uses the per-month unit,
		// while the single price gets two decimals. Otherwise the total is divided by 10000 and
		// uses the "万元" unit.
		if (unit.indexOf("元/月/㎡")!=-1) {
			unitPite = "元/月";
			texts[0] = Util.quzhengqianwei((assistTotalPrice) + "");
			texts[1] = StringToolkit.getFormatedDouble(assistSinglePrice, true, 2);
	    }else{
			unitPite = "万元";
			texts[0] = Util.quzhengqianwei((assistTotalPrice/10000) + "");
			texts[1] = Util.quzhengqianwei(assistSinglePrice);
		}
		
		if (texts[0] == null) {
			texts[0] = "-- " + unitPite;
		}else {
			texts[0] += " " + unitPite;
		}
		
		if (texts[1] == null) {
			texts[1] = "-- " + unit;
		}else {
			texts[1] += " " + unit;
		}
		
		return texts;
	}
	
	/**
	 * Reads the unit from the data source, converts it with `replaceSizeUnitToEng`, and returns
	 * null when there is no data or no unit. Callers replace null with an empty string.
	 */
	private String getFormatedUnit() {
        LC.i("HistogramBarView:getFormatedUnit");

        FytResultBar data = (FytResultBar) dataSource;
		if (data == null || data.unit == null)
			return null;
		
		String unit = StringToolkit.replaceSizeUnitToEng(data.unit);
		
		// The unit is rewritten into the "/月/㎡" order so that it matches the unit checks in
		// `getAssistValueTexts` and `drawAssistText`.
		if (unit.indexOf("/㎡/月")!=-1) {
			unit = unit.replace("/㎡/月", "/月/㎡");
		}
		
		return unit;
	}
	
	/**
	 * Draws a vertical bar `noticeLineWidth` wide from `y2` down to `y1`, with a dot of radius
	 * `noticePointRadius` at `y1`. Both use the same gradient shader on `mLinePaint`.
	 */
	private void drawCirclePoint(Canvas dst, int x1, int y1, int y2, int startColor, int endColor) {
        LC.i("HistogramBarView:drawCirclePoint");

        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setShadowLayer((float)0.0, 0, 0, 0);
        // The colours are reversed: `endColor` holds until 60% of the way from `y2`, then blends
        // into `startColor` at `y1`, the axis end.
        int[] linearColor = new int[] { endColor, startColor };
        float[] colorPos = new float[] { 0.6f, 1 };
        Shader shader = new LinearGradient(x1 - (noticeLineWidth>>1),//startX
        		y2, //起始y坐标
        		x1 + (noticeLineWidth>>1),  //终止X坐标
        		y1, //终止Y坐标
        		linearColor, colorPos, Shader.TileMode.CLAMP);
        mLinePaint.setShader(shader);
        dst.drawRect(x1 - (noticeLineWidth>>1), y2, x1 + (noticeLineWidth>>1), y1, mLinePaint);
        dst.drawCircle(x1, y1, noticePointRadius, mLinePaint);
    }

	/**
	 * Replaces the box drawer for the highest label when `isMax` is true, otherwise for the lowest
	 * label, then redraws. Passing null makes the next draw fail when that label is drawn.
	 */
	public void setLimitNoticeBackground(ArrowRoundRectDrawer drawer, boolean isMax) {
        LC.i("HistogramBarView:setLimitNoticeBackground");

        if(isMax) {
			maxArrowDrawer = drawer;
		}
		else {
			minArrowDrawer = drawer;
		}
		refresh();
	}
	
	/**
	 * Replaces the title drawer for the highest or the lowest label, selected by `isMax`, then
	 * redraws.
	 */
	public void setLimitTitleDrawer(TextDrawer drawer, boolean isMax) {
        LC.i("HistogramBarView:setLimitTitleDrawer");

        if(isMax) {
			limitTitleDrawerMax = drawer;
		}
		else {
			limitTitleDrawerMin = drawer;
		}
		refresh();
	}
	
	/**
	 * One value-text drawer is shared by both the lowest and the highest label.
	 */
	public void setLimitTextDrawer(TextDrawer drawer) {
        LC.i("HistogramBarView:setLimitTextDrawer");

        limitTextDrawer = drawer;
		refresh();
	}
	
	/**
	 * Replaces the assist box drawer. Its `arrowHeight` and `frameSize` feed the assist box
	 * placement and guide-line length.
	 */
	public void setAssistBackgroundDrawer(ArrowRoundRectDrawer drawer) {
        LC.i("HistogramBarView:setAssistBackgroundDrawer");

        assistArrowDrawer = drawer;
		refresh();
	}
	
	/**
	 * Replaces the assist text drawer. Its `textSize` is still reset to 13dp and later to 16 on
	 * each `drawAssistText` call.
	 */
	public void setAssistTextDrawer(TextDrawer drawer) {
        LC.i("HistogramBarView:setAssistTextDrawer");

        assistTextDrawer = drawer;
		refresh();
	}
}
