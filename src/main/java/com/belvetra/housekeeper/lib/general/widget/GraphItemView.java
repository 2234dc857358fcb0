/*
 * Provides the base for a graph view that stacks an optional rounded title box above a content
 * area drawn by a subclass. Setters store the title text, size, padding, margins and data source,
 * then request layout. onMeasure sizes the title through measureTitle and the content through the
 * abstract measureDataSet, and caches both in the shared size arrays that getTitleRect,
 * getContentRect and onDrawTitle read later. draw paints the background, then the title, then
 * calls onDrawDataSource with the space below the title. Subclasses supply measuring, drawing and
 * data-change handling, plus extra setup through onInited, which runs at the end of every
 * constructor.
 */
package com.belvetra.housekeeper.lib.general.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.LC;

public abstract class GraphItemView extends View {

	/**
	 * Title insets around the text and outer spacing around the title box, both ordered left, top,
	 * right, bottom in pixels. The getters return these arrays themselves, so writing into them
	 * changes the view's layout values.
	 */
	private int[] titlePadding; 
	private int[] titleMargin; 
	/**
	 * Measured text width and height, and the resulting title box size including padding. A zero
	 * in either frame entry means no title is drawn.
	 */
	private int[] titleSizeRect; //文字尺寸
	private int[] titleFrameSize; //title矩形尺寸
	/**
	 * Content width and height from the last measureDataSet, followed by its left, top, right,
	 * bottom margins in pixels.
	 */
	private int[] contentSize;
	public int[] contentMargin;
	
	private boolean drawTitleInCenter;

	protected Object dataSource;
	private String title;
	private int titleColor;
	private int titleBgColor;
	private int titleBgRandius;
	
	private EBgScelType bgFillType;
	private float titleSize;
	private float titleSizeSp;
	protected Rect drawRect;
	protected RectF drawRectF;

	// 画笔
	protected TextPaint paint;
	protected TextPaint mLinePaint;
	protected TextPaint boildPaint;
	protected boolean isNeedBold = false;
	
	/////////////////////////////////////////////////////////////////////////////
	/** 
	 * Inflate 一个layout时需要构造一个View，此时，系统会调用此方法
	 */
	public GraphItemView(Context context) {
		super(context);
		LC.i("GraphItemView:1");
		this.init(context);
	}

	/** 
	 * Inflate 一个layout时需要构造一个View，此时，系统会调用此方法
	 */
	public GraphItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LC.i("GraphItemView:2");
		this.init(context);
	}

	/** 
	 * Inflate 一个layout时需要构造一个View，此时，系统会调用此方法
	 */
	public GraphItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LC.i("GraphItemView:3");
		this.init(context);
	}
	
	/** 
	 * 刷新
	 */
	public void refresh(){
		LC.i("GraphItemView:refresh");
		// postInvalidate may be called from any thread; the redraw is skipped unless the view is
		// visible.
		if (this.getVisibility() == View.VISIBLE )
			this.postInvalidate();
	}
	/**
	 * Creates the paints and rectangles and sets default sizes and margins, converting dip to
	 * pixels for the current display. onInited is called last so subclasses see these defaults.
	 * Because this runs inside the constructor, subclass field initializers have not yet run when
	 * onInited is called.
	 */
	private void init(Context context) {
		LC.i("GraphItemView:init");
		// 加速绘制
		GraphicsToolkit.autoEnableViewAcceleration(this);
		
		// 绘图
		paint = new TextPaint();
		paint.setAntiAlias(true);
		
		// 绘图区域
		drawRect = new Rect();
		drawRectF = new RectF();
		
		mLinePaint = new TextPaint();
		mLinePaint.setAntiAlias(true);
		
		boildPaint = new TextPaint();
		boildPaint.setAntiAlias(true);
		
		// 缺省值
		this.titleSizeRect = new int[] {0, 0};
		this.titleFrameSize =  new int[] {0, 0};
		this.contentSize = new int[] {0, 0};
		this.drawTitleInCenter = false;
		this.bgFillType =  EBgScelType.Repeat;

		this.titleBgColor = 0xffefeff4;
		this.titleColor = 0xff999999;
		GraphicsToolkit.dipToPix(context, 12f);
		GraphicsToolkit.dipToPix(context, 8f);
		this.contentMargin = new int[] { 
				GraphicsToolkit.dipToPix(context, 33f),
				GraphicsToolkit.dipToPix(context, 10f),
				GraphicsToolkit.dipToPix(context, 25f),
				GraphicsToolkit.dipToPix(context, 10f),
		};
		this.titleSizeSp = 17f;
		this.titleSize = GraphicsToolkit.getSpSize(context, this.titleSizeSp);
		this.titleBgRandius = 	GraphicsToolkit.dipToPix(context, 6f);
		
		// titlePadding，titleMargin
		int pax = GraphicsToolkit.dipToPix(context, 12f);
		int pay = GraphicsToolkit.dipToPix(context, 4f);
		this.titlePadding = new int[] {pax, pay, pax, pay};
		int max = GraphicsToolkit.dipToPix(context, 12f);
		this.titleMargin = new int[] {max, GraphicsToolkit.dipToPix(context, 8f), max, 0};
		
		// 初始化其它参数
		this.onInited(context);
	}

	///////////////////////////////////////////////////////////////////////
	/**
	 * 设置背景填充类型
	 * @param fillType
	 */
	public void setBackgroundType(EBgScelType fillType) {
		LC.i("GraphItemView:setBackgroundType");
		this.bgFillType = fillType;
		// refresh
		if (this.getVisibility() == View.VISIBLE )
			this.postInvalidate();
	}
	
	/**
	 * 设置title是否居中显示
	 * @param inCenter
	 */
	public void setTitleInCenter(boolean inCenter) {
		LC.i("GraphItemView:setTitleInCenter");
		this.drawTitleInCenter = inCenter;
		this.requestLayout();
	}
	
	/**
	 * 得到Title显示范围
	 * @return int[]{x1,y1,x2,y2}
	 */
	public int[] getTitleRect(boolean attachMargin) {
		// With attachMargin the rectangle starts at 0,0 and spans the whole title area including
		// margins; without it, the box itself is returned offset by the left and top margins.
		// Example: margins 12,8,12,0 and a 300x40 box give {0,0,324,48} and {12,8,312,48}. When no
		// title was measured, all four values are 0.
		LC.i("GraphItemView:getTitleRect");
		int[] rect =  new int[] {0, 0, 0, 0};
		if (this.titleFrameSize[0] != 0 && this.titleFrameSize[1] != 0 ) {
			if ( attachMargin ) {
				rect[2] = rect[0] + this.titleMargin[0] + this.titleFrameSize[0] + this.titleMargin[2];
				rect[3] = rect[1] + this.titleMargin[1] + this.titleFrameSize[1] + this.titleMargin[3];
			} else {
				rect[0] += this.titleMargin[0];
				rect[1] += this.titleMargin[1];
				rect[2] = rect[0] + this.titleFrameSize[0];
				rect[3] = rect[1] + this.titleFrameSize[1];
			}
		} else {
			rect[2] = 0;
			rect[3] = 0;
		}
		
		return rect;
	}
	
	
	/**
	 * 
	 * @return
	 */
	public int[] getContentSize() {
		LC.i("GraphItemView:getContentSize");
		return this.contentSize;
	}
	///////////////////////////////////////////////////////////////////////
	// title
	
	/**
	 * 设置Title内容
	 * @param title
	 */
	public void setTitle(String title) {
		LC.i("GraphItemView:setTitle");
		this.title = title;
		this.requestLayout();
	}
	
	/**
	 * 设置Title字体尺寸
	 * @param sp
	 */
	public void setTitleSize(int sp) {
		LC.i("GraphItemView:setTitleSize");
		this.titleSizeSp = sp;
		// The pixel size is truncated to an int, while getTitleSize(true) still returns the sp
		// value as given.
		this.titleSize = (int)GraphicsToolkit.getSpSize(getContext(), this.titleSizeSp);
		this.paint.setTextSize(this.titleSize);
		this.requestLayout();
	}
	
	/**
	 * 得到title字体尺寸
	 * @param inSp 读取sp or pix
	 * @return float
	 */
	public float getTitleSize(boolean inSp) {
		LC.i("GraphItemView:getTitleSize");
		if ( inSp ) 
			return this.titleSizeSp;
		return this.titleSize;
	}
	
	
	/**
	 * 设置Title字体颜色
	 * @param color
	 */
	public void setTitleColor(int color) {
		LC.i("GraphItemView:setTitleColor");
		// Only the centered title path in onDrawTitle reads this color, and no redraw is requested
		// here, so the change shows on the next draw.
		this.titleColor = color;
	}
	
	/**
	 * 设置内容margin
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setContentMargin(int l, int t, int r, int b, boolean isDip) {
		LC.i("GraphItemView:setContentMargin");
		Context context = getContext();
		// isDip converts each value from dip to pixels; otherwise the values are taken as pixels.
		// Layout is requested because these margins feed onMeasure.
		if ( isDip ) {
			this.contentMargin[0] = GraphicsToolkit.dipToPix(context, l);
			this.contentMargin[1] = GraphicsToolkit.dipToPix(context, t);
			this.contentMargin[2] = GraphicsToolkit.dipToPix(context, r);
			this.contentMargin[3] = GraphicsToolkit.dipToPix(context, b);
		} else {
			this.contentMargin[0] = l;
			this.contentMargin[1] = t;
			this.contentMargin[2] = r;
			this.contentMargin[3] = b;
		}
		this.requestLayout();
	}
	
	/**
	 * 得到内容margin
	 * @return
	 */
	public int[] getContentMargin() {
		LC.i("GraphItemView:getContentMargin");
		return this.contentMargin;
	}
	
	
	/**
	 * 得到内容范围
	 * @return
	 */
	public int[] getContentRect() {
		LC.i("GraphItemView:getContentRect");
		// Content starts below the title area plus the top content margin, using the sizes cached
		// by the last onMeasure. Example: title area bottom 48, margins 33,10, no left padding and
		// a 300x200 content give {33,58,333,258}.
		int[] rect = this.getTitleRect(true);
		rect[0] = getPaddingLeft() + this.contentMargin[0];
		rect[1] = rect[3] + this.contentMargin[1];
		rect[2] = rect[0] + this.contentSize[0];
		rect[3] = rect[1] + this.contentSize[1];
		return rect;
	}
	
	
	/**
	 * 设置Title内容逻辑边界
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setTitlePadding(int l, int t, int r, int b, boolean isDip) {
		LC.i("GraphItemView:setTitlePadding");
		Context context = getContext();
		// Same dip or pixel handling as setContentMargin; these insets widen and heighten the
		// title box in onMeasure.
		if ( isDip ) {
			this.titlePadding[0] = GraphicsToolkit.dipToPix(context, l);
			this.titlePadding[1] = GraphicsToolkit.dipToPix(context, t);
			this.titlePadding[2] = GraphicsToolkit.dipToPix(context, r);
			this.titlePadding[3] = GraphicsToolkit.dipToPix(context, b);
		} else {
			this.titlePadding[0] = l;
			this.titlePadding[1] = t;
			this.titlePadding[2] = r;
			this.titlePadding[3] = b;
		}
		this.requestLayout();
	}
	
	/**
	 * 得到titlePadding
	 * @return
	 */
	public int[] getTitlePadding() {
		LC.i("GraphItemView:getTitlePadding");
		return this.titlePadding;
	}
	
	/**
	 * 设置Title margin
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public void setTitleMargin(int l, int t, int r, int b, boolean isDip) {
		LC.i("GraphItemView:setTitleMargin");
		Context context = getContext();
		// Same dip or pixel handling; the margins set the title box origin in onDrawTitle and add
		// to the measured title area.
		if ( isDip ) {
			this.titleMargin[0] = GraphicsToolkit.dipToPix(context, l);
			this.titleMargin[1] = GraphicsToolkit.dipToPix(context, t);
			this.titleMargin[2] = GraphicsToolkit.dipToPix(context, r);
			this.titleMargin[3] = GraphicsToolkit.dipToPix(context, b);
		} else {
			this.titleMargin[0] = l;
			this.titleMargin[1] = t;
			this.titleMargin[2] = r;
			this.titleMargin[3] = b;
		}
		this.requestLayout();
	}
	
	/**
	 * 得到titleMargin
	 * @return
	 */
	public int[] getTitleMargin() {
		LC.i("GraphItemView:getTitleMargin");
		return this.titleMargin;
	}
	
	
	public String getTitle() {
		LC.i("GraphItemView:getTitle");
		return this.title;
	}

	///////////////////////////////////////////////////////////////////////
	// dataSource
	public void setDataSource(Object dataSource) {
		LC.i("GraphItemView:setDataSource");
		this.dataSource = dataSource;
		// The subclass is notified before requestLayout, so any state it derives from the new data
		// is ready when measureDataSet runs.
		this.onDataSourceChanged();
		this.requestLayout();
	}
	
	public Object getDataSource() {
		LC.i("GraphItemView:getDataSource");
		return this.dataSource;
	}
	

	/**
	 * 设置title背景颜色
	 * @param bg
	 */
	public void setTitleBackgroundColor(int bg) {
		LC.i("GraphItemView:setTitleBackgroundColor");
		this.titleBgColor = bg;
	}
	
	/**
	 * 设置titleBackground半径
	 * @param radius：传入的半径数值
	 * @param isPx：是否为px单位
	 */
	public void setTitleBackgroundRadius(int radius, boolean isPx) {
		LC.i("GraphItemView:setTitleBackgroundRadius");
		// isPx keeps the value as pixels; otherwise it is converted from dip. The radius rounds
		// the title box on the next draw.
		if (isPx) {
			this.titleBgRandius = radius;
		} else {
			this.titleBgRandius = GraphicsToolkit.dipToPix(getContext(), radius);
		}
	}


	///////////////////////////////////////////////////////////////////////
	// onMeasure
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view's width is the larger of the title area and the content area, and its height is
		// their sum; both then pass through getFinalSize. Example: 200x20 text with padding
		// 12,4,12,4 and margins 12,8,12,0 gives a 248x36 title area. A 300x200 content with
		// margins 33,10,25,10 gives 358x220, so the desired size is 358x256.
		LC.i("GraphItemView:onMeasure");
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// ////////////////////////////////////////////////////////////////////////
		// 测量title
		int[] titleSize = this.measureTitle(widthSize, heightSize, widthMode,
				heightMode, widthMeasureSpec, heightMeasureSpec);
		this.titleFrameSize[0] = titleSize[0] + this.titlePadding[0] + this.titlePadding[2];
		// A zero measured width means no title: the frame is cleared, so getTitleRect and
		// onDrawTitle skip it.
		if ( titleSize == null || titleSize[0] == 0 ) {
			this.titleFrameSize[0] = 0;
			this.titleFrameSize[1] = 0;
		} else {
			this.titleSizeRect[0] = titleSize[0];
			this.titleSizeRect[1] = titleSize[1];
			this.titleFrameSize[1] = this.titleSizeRect[1] + this.titlePadding[1] + this.titlePadding[3];
		}
		 
		int titleAreaW = this.titleFrameSize[0] + this.titleMargin[0] + this.titleMargin[2];
		int titleAreaH = this.titleFrameSize[1] + this.titleMargin[1] + this.titleMargin[3];
		
		// getFinalWidth,getFinalHeight
		int tempW = 0;
		int tempH = 0;
		tempW = titleAreaW > 0 ? titleAreaW : 0;
		tempH = titleAreaH > 0 ? titleAreaH : 0;
       
		// ////////////////////////////////////////////////////////////////////////
		// 测量内容
		int[] size = this.measureDataSet(widthSize, heightSize, widthMode, heightMode, widthMeasureSpec, heightMeasureSpec);
		// A zero in either content dimension drops the content area from the size, leaving only
		// the title area.
		if ( size[0] == 0 || size[1] == 0) {
			this.contentSize[0] = 0;
			this.contentSize[1] = 0;
		} else {
			this.contentSize[0] = size[0];
			this.contentSize[1] = size[1];
			int contentAreaW = this.contentSize[0] + this.contentMargin[0] + this.contentMargin[2];
			int contentAreaH = this.contentSize[1] + this.contentMargin[1] + this.contentMargin[3];
			tempW = tempW < contentAreaW ? contentAreaW : tempW;
			tempH += contentAreaH;
		}

		//
		tempW = this.getFinalSize(tempW, widthSize, widthMode);
		tempH = this.getFinalSize(tempH, heightSize, heightMode);
		
		// tempW修订
		this.titleFrameSize[0] = tempW - this.titleMargin[0] - this.titleMargin[2];
		
		// ////////////////////////////////////////////////////////////////////////
		// 设置最终尺寸
		setMeasuredDimension(tempW, tempH);
	}
	
	/**
	 * 根据测量模式得到最终尺寸
	 * @param wh
	 * @param sizew
	 * @param mode
	 * @return
	 */
	protected int getFinalSize(int wh, int sizew, int mode) {
		// AT_MOST caps the desired size at the spec size, EXACTLY takes the spec size, and
		// UNSPECIFIED keeps the desired size. Example: a desired 358 under AT_MOST 320 yields 320;
		// under UNSPECIFIED it yields 358.
		LC.i("GraphItemView:getFinalSize");
		int w = 0;
		if (mode == MeasureSpec.AT_MOST) {
			w = wh > sizew ? sizew : wh;
		} else if (mode == MeasureSpec.EXACTLY) {
			w = sizew;
		} else { // MeasureSpec.UNSPECIFIED:
			w = wh;
		}
		return w;
	}

	// 绘制页面.
	@Override
	public void draw(Canvas canvas) {
		LC.i("GraphItemView:draw");
		// super.draw runs first; then background, title and content are painted in that order, so
		// each later layer covers the earlier ones.
		super.draw(canvas);

		// 得到裁减区域
		Rect rt = new Rect();
		canvas.getClipBounds(rt);

		// 准备画笔
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.0f);
		paint.setAlpha(255);
		
		// 准备范围
		int w = this.getWidth();
		int h = this.getHeight();

		// 1.背景
		this.onDrawBackground(canvas);
		
		// 2.标题
		int[] topMarginSize = this.onDrawTitle(canvas);

		// 3.ds
		this.onDrawDataSource(canvas, this.contentMargin[0], topMarginSize[1]+ this.contentMargin[1], w- this.contentMargin[2], h - this.contentMargin[3]);
	}

	/**
	 * 绘制背景
	 * @param canvas
	 */
	protected void onDrawBackground(Canvas canvas) {
		LC.i("GraphItemView:onDrawBackground");
		// 背景
		 int w = this.getWidth();
		 int h = this.getHeight();
		 Drawable background = this.getBackground();
		 // Nothing is painted without a background drawable. Strech scales the drawable to the
		 // view bounds; any other type passes it to GraphicsToolkit.drawImageLoop over the same
		 // area.
		 if ( background != null ) {
			 if ( this.bgFillType == EBgScelType.Strech ) {
				 background.setBounds(0, 0, w, h);
				 background.draw(canvas);
			 } else {
				 GraphicsToolkit.drawImageLoop(canvas, background, 0, 0, w, h);
			 }
		 }
	}
	
	/**
	 * 绘制title
	 * @param canvas
	 */
	protected int[] onDrawTitle(Canvas canvas) {
		LC.i("GraphItemView:onDrawTitle");
		// title,用于自身区域顶部位置
		paint.reset();
		paint.setAntiAlias(true);

		// Both frame dimensions must be non-zero; otherwise {0,0} is returned and the content is
		// offset by its top margin alone.
		if ( this.titleFrameSize[0] != 0 && this.titleFrameSize[1] != 0 ) {
			// 准备摆放起点
			int l = this.titleMargin[0];
			int t = this.titleMargin[1];

			paint.setColor(getResources().getColor(R.color.white));
			this.drawRectF.set(l, t-25, l + this.titleFrameSize[0], t + this.titleFrameSize[1]);
			canvas.drawRoundRect(this.drawRectF, this.titleBgRandius, this.titleBgRandius, paint);
			
			paint.setTextSize(this.titleSize);
			paint.setColor(this.titleColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.0f);
			int textY = GraphicsToolkit.getTextYCenterDrawPosition(paint, t, t + this.titleFrameSize[1]);
			
			// 2.绘制
			canvas.save();
			this.drawRect.set(l, t, l + this.titleFrameSize[0], t + this.titleFrameSize[1]);
			canvas.clipRect(this.drawRect);
			if ( this.drawTitleInCenter ) {
				// The centered x is the left edge plus half the spare box width, clamped to the
				// left padding. Example: l 12, box 300 and text 100 give tx 112. If the text would
				// cross the right padding edge, drawTextInArea lays it out between minX and maxX
				// instead.
				int tx = l + ((this.titleFrameSize[0] - this.titleSizeRect[0])>>1);
				int minX = l + this.titlePadding[0];
				int maxX = l + this.titleFrameSize[0]- this.titlePadding[2];
				if ( tx < minX ) tx = minX;
				// 居中对齐
				paint.setTextAlign(Paint.Align.LEFT);
				if ( tx + this.titleSizeRect[0]>  maxX  ) {
					// 按区域绘制
					GraphicsToolkit.drawTextInArea(this.title, minX, maxX, textY, canvas, paint);
				} else {
					canvas.drawText(this.title, tx, textY, paint);
				}
			} else {
				// 左对齐
				paint.setTextAlign(Paint.Align.LEFT);
				// Left-aligned titles are drawn with boildPaint, in bold only after
				// setNeedBold(true).
				boildPaint.setColor(getResources().getColor(R.color.buyvip_black_2));
		    	boildPaint.setTextSize(this.titleSize);
		    	if(this.isNeedBold) {
		    		boildPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		    	} else {
		    		boildPaint.setTypeface(Typeface.DEFAULT);
		    	}
				int dx = (int) paint.measureText(title);
				canvas.drawText(this.title, l + this.titlePadding[0], textY+10, boildPaint);
			}
			canvas.restore();
			
			// The returned height is the full title area including both vertical margins, which
			// draw uses as the content offset.
			return new int[] {0, (this.titleFrameSize[1] + this.titleMargin[1] + this.titleMargin[3])};
		} 
		return new int[] {0,0};
	}
	
	/**
	 * 测量title
	 * @param widthSize
	 * @param heightSize
	 * @param widthMode
	 * @param heightMode
	 * @return
	 */
	protected int[] measureTitle(int widthSize, int heightSize, int widthMode, int heightMode, 
			int widthMeasureSpec, int heightMeasureSpec) {
		LC.i("GraphItemView:measureTitle");
		// 测量范围
		int[] rect = new int[] { 0, 0 };

		// info
		this.paint.setTextSize(this.titleSize);
		int length = (int)GraphicsToolkit.getExactlyTextWidth(paint, this.title);
		// A zero text width returns {0,0}, which onMeasure treats as having no title.
		if ( length == 0 ) return rect;
		rect[0] = length;
		rect[1] = GraphicsToolkit.getTextHeight(paint);
		return rect;
	}
    
    public void setNeedBold(boolean isBold) {
    	this.isNeedBold = isBold;
    	requestLayout();
    }

	/////////////////////////////////////////////////////////////////////////////
	/**
	 * 测量data set
	 * @return int[]{w,h}
	 */
	abstract protected int[] measureDataSet(int widthSize, int heightSize, int widthMode, int heightMode, 
			int widthMeasureSpec, int heightMeasureSpec);
	
	/**
	 * 绘制内容区域
	 * @param canvas
	 */
	abstract protected void onDrawDataSource(Canvas canvas, int x, int y, int w, int h);
	
	/**
	 * 数据源改变
	 */
	abstract protected void onDataSourceChanged();
	/**
	 * 完成初始化方法
	 */
	abstract protected void onInited(Context context);

	/////////////////////////////////////////////////////////////////////////////
	public enum EBgScelType {
		/**
		 * Repeat, the default, tiles the background drawable; Strech scales it to fill the view.
		 */
		Repeat,
		Strech
	}
}
