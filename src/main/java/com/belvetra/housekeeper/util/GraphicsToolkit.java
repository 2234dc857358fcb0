package com.belvetra.housekeeper.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.belvetra.housekeeper.entity.BrokedTextInfo;

import java.util.Vector;

/**
 * 图形学计算以及图形绘制的辅助类集合
 *
 */
public class GraphicsToolkit {
	
	/**
	 * 绘制多行文本
	 * @param fullStr 完整多行文本内容
	 * @param canvas 待绘制图层
	 * @param paint 画笔
	 * @param clipRect 绘制的区域
	 * @param isCenterX 是否横向中心显示
	 * @param isCenterY 是否纵向中心显示
	 */
	public static void DrawTextMultyLine(String fullStr,Canvas canvas,
			Paint paint,Rect clipRect,boolean isCenterX,boolean isCenterY){
		// Null text, canvas, paint or area draws nothing. Every line uses the fixed slot height
		// below, so breakText's total equals line count × height.
		if(fullStr==null) return;
		if(canvas==null) return;
		if(paint==null) return;
		if(clipRect == null)  return;
		int top = clipRect.top;
		int bottom = clipRect.bottom;
	    
		Vector<BrokedTextInfo> remap = new Vector<BrokedTextInfo>();
	    int height;
	    // get the height of a line of text in this paint and add two extra pixels
	    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Slot height is descent - top + 2 and must match breakText's height0. With top -30 and
		// descent 8 a slot is 40 px.
		height = (int)(fontMetrics.descent - fontMetrics.top) + 2;
	
	    int textHeight = breakText(fullStr, clipRect.width(), clipRect.height(), paint, remap);
	
	    int pw = clipRect.width();
	    int ph = clipRect.height();
	
	    int x, y;
	    int th;
	
	    if (remap.size() != 0)
	    {
	        if (isCenterY)
	        {
	            // Centres the block; with ph 100 and textHeight 60, y = top + 20. Taller text
	            // gives a negative offset, so y starts above top.
	            y = top + ((ph - textHeight) >> 1);
	        }
	        else
	        {
	            y = top;
	        }
	        for (BrokedTextInfo lineInfo : remap) {
	            if (isCenterX){
	            	// With pw 200 and a line width of 120, x = left + 40.
	            	x = ((pw - lineInfo.width) >> 1) + clipRect.left;
	            }else{
	            	x = clipRect.left;
	            }
	            th = y + height;
	            // Only lines whose slot [y, y + height] overlaps the area are drawn. Lines outside
	            // still advance y.
	            if(th > top && y < bottom){
	            	// "\n" marks an empty line from breakText: it takes space but is not drawn.
	            	// The baseline sits half the gap between slot height and glyph height above
	            	// the slot bottom.
	            	if(!lineInfo.text.equals("\n"))canvas.drawText(lineInfo.text, x , th - ((height - lineInfo.height) >> 1), paint);
	            }
				// Advances by the fixed slot height.
				y += height;
			}
	        
	    }
	
	    remap.clear();
	}

	/**
	 * 将长字符串分段强制换行成为多行文本
	 * @param inStr 字符串
	 * @param width 最大绘制区域宽度
	 * @param height 最大绘制区域高度
	 * @param paint 画笔
	 * @param re_map 按行分割后的子字符串集合，用于带出分割结果
	 * @return 所有行的总高度
	 */
	public static int breakText(String inStr, int width, int height, Paint paint, Vector<BrokedTextInfo> re_map){
	    // Null or empty input returns 0 before re_map is cleared, so the caller's vector keeps its
	    // old contents.
	    if (inStr == null) return 0;
	    int length;
	    length = inStr.length();
	    
	    if (length == 0) return 0;
	
	    int bw, th = 0, bc;
	    int height0;
	    // get the height of a line of text in this paint and add two extra pixels
	    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
	    height0 = (int) (fontMetrics.descent - fontMetrics.top) + 2;
	
		Vector<BrokedTextInfo> remap = null;
	    // With a null re_map the lines go to a local vector and only the total height is returned.
	    if (re_map == null)
	    {
	    	remap = new Vector<BrokedTextInfo>();
	    }
	    else
	    {
	    	re_map.clear();
	    	remap = re_map;
	    }
	
	    BrokedTextInfo part;
	    Rect bounds = new Rect();
	    int cur = 0;
	    while ((cur < length))
	    {
	        // bc counts how many chars from cur fit within width, measured forward.
	        bc = paint.breakText(inStr, cur, length, true, width, null);
	        if (bc == 0) bc = 1;
	        part = new BrokedTextInfo();
	        part.text = inStr.substring(cur, cur + bc);
	        
	        int tmpIndex = part.text.indexOf("\n");
	        // Cuts at the first newline and consumes it: "ab\ncd" gives bc 3 and text "ab", and
	        // the next line starts at "cd". A leading newline gives the "\n" marker.
	        if(tmpIndex != -1){
	        	// 只保留到换行符为止，下一行从换行符之后开始
	        	part.text = part.text.substring(0, tmpIndex + 1);
	        	bc = part.text.length();
	        	part.text = part.text.substring(0, bc - 1);
	        	if(part.text.length() == 0){
	        		part.text = "\n";
	        	}
	        	
	        }
	        
	        // Bounds give the glyph height for drawing; measureText gives the advance width used
	        // for centring.
	        paint.getTextBounds(part.text, 0, part.text.length(), bounds);
	        bw = (int) paint.measureText(part.text);
	        part.width = bw;
	        part.height = bounds.height();
	        // Each line adds the fixed height0, so the result is lines × height0.
	        th += height0;
	        cur += bc;
	        remap.add(part);
	    }
		return th;
	}

	/**
	 * 获得文字字号的绝对尺寸
	 * @param size (sp单位)无需再乘以密度
	 * @return 文字字号的像素
	 */
	public static int getFontSizeSp(int size){
		// Sizes below 1 fall back to 12 sp. This uses system metrics, not a Context's.
		if(size < 1){
			size = 12;
		}
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * 获得文字字号的绝对尺寸
	 * @param size (sp单位)无需再乘以密度
	 * @return 文字字号的像素
	 */
	public static float getSpSize(Context context,float size){
		Resources r;
		// A null context falls back to system resources.
		if (context == null)
			r = Resources.getSystem();
		else
			r = context.getResources();

		float pxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				r.getDisplayMetrics());
		return pxSize;
	}

	/**
	 * 将Dip/dp为单位的尺寸转换为像素尺寸，用于自动适应密度而定义的数值
	 * @param context 尺寸所属的Context环境，用于获得密度等信息
	 * @param dipValue dp/Dip单位的尺寸
	 * @return 像素尺寸
	 */
	public static int dipToPix(Context context, float dipValue){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();  
	    // +0.5 rounds to nearest for non-negative values: 3 dp at density 1.5 gives 4.5 + 0.5, so
	    // 5 px. The cast truncates toward zero for negatives.
	    return (int)(dipValue * displayMetrics.density + 0.5f);  
	}
	
	/**
	 * 将像素为单位的尺寸转换为Dip/dp尺寸，用于自动适应密度而定义的数值
	 * @param context 尺寸所属的Context环境，用于获得密度等信息
	 * @param pxValue px单位的尺寸
	 * @return Dip/dp单位尺寸
	 */
	public static int pixToDip(Context context, float pxValue){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();  
	    // 5 px at density 1.5 gives 3.33 + 0.5, so 3 dp.
	    return (int)(pxValue / displayMetrics.density + 0.5f);  
	}
	
	/**
	 * 将文字按照特定的范围、从左至右绘制，超出的部分截取显示，加“...”表示，如文本宽度小于或等于范围宽度则正常显示。<br>
	 * baseline为绘制的基准参考线、按照raw文字显示位置做叠加。
	 * @param text 绘制的文字
	 * @param left 可绘制的左边界
	 * @param right 可绘制的右边界
	 * @param baseline 文字绘制的参考线
	 * @param canvas 绘制的图层
	 * @param paint 文字画笔
	 */
	public static void drawTextInArea(String text, float left, float right, float baseline, Canvas canvas, Paint paint){
		if(canvas == null){
			return;
		}
		if(text == null || text.length() == 0){
			return;
		}
		if(right <= left){
			return;
		}
		if(paint == null){
			return;
		}
		// The y passed to drawText is baseline - ascent(); ascent is negative, so "baseline" acts
		// as the top of the text.
		float textWidth = paint.measureText(text);
		//	判断文本是否已经超出边界
		if(left + textWidth <= right){
			//	未超出边界，则按照原始文本正常显示处理
			canvas.drawText(text, left, baseline - paint.ascent(), paint);
			return;
		}
		//	绘制宽度
		float dstWidth = right - paint.measureText("...");
		int strLength = text.length();
		// Keeps the i-1 chars before the first prefix that crosses dstWidth, plus "...". If the
		// first char alone crosses, only "..." remains. If no shorter prefix crosses, the text is
		// drawn whole.
		for(int i=1; i<strLength; i++){
			if(left + paint.measureText(text.substring(0, i)) > dstWidth){
				text = text.substring(0, i-1) + "...";
				break;
			}
		}
		canvas.drawText(text, left, baseline - paint.ascent(), paint);
	}
	
	/**
	 * 将文字按照特定的范围、从左至右绘制，超出的部分截取显示，加“...”表示，如文本宽度小于或等于范围宽度则正常显示。<br>
	 * baseline为绘制的基准参考线、按照raw文字显示位置做叠加。
	 * @param text 绘制的文字
	 * @param left 可绘制的左边界
	 * @param x 文字绘制的X坐标
	 * @param right 可绘制的右边界
	 * @param baseline 文字绘制的参考线
	 * @param canvas 绘制的图层
	 * @param paint 文字画笔
	 */
	public static void drawTextInAreaCenter(String text, float left, float x, float right, float baseline, Canvas canvas, Paint paint){
		if(canvas == null){
			return;
		}
		if(text == null || text.length() == 0){
			return;
		}
		if(right <= left){
			return;
		}
		if(paint == null){
			return;
		}
		// Fit and truncation are judged from left to right, but drawing starts at x.
		float textWidth = paint.measureText(text);
		//	判断文本是否已经超出边界
		if(left + textWidth <= right){
			//	未超出边界，则按照原始文本正常显示处理
			canvas.drawText(text, x, baseline - paint.ascent(), paint);
			return;
		}
		//	绘制宽度
		float dstWidth = right - paint.measureText("...");
		int strLength = text.length();
		for(int i=1; i<strLength; i++){
			if(left + paint.measureText(text.substring(0, i)) > dstWidth){
				text = text.substring(0, i-1) + "...";
				break;
			}
		}
		canvas.drawText(text, x, baseline - paint.ascent(), paint);
	}

	/**
	 * 返回指定文本的理论宽度（像素单位）
	 * @param paint 文本字体型号、字号等信息
	 * @param str 文本字符串
	 * @return 理论文本宽度
	 */
	public static int getTextWidth(Paint paint, String str) {
		if (paint == null) {
			return 0;
		}
		if (str == null) {
			return 0;
		}
		// Rounds each char width up before summing: widths 3.2 and 4.1 give 4 + 5 = 9, never less
		// than measureText.
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return (int) Math.ceil(iRet);
	}
	
	/**
	 * Returns the baseline that centres the font box (fm.top..fm.bottom) in [top, bottom]. With
	 * area 0..100, fm.top -40 and fm.bottom 10, the box is 50 tall and the baseline is 100 - 25 -
	 * 10 = 65.
	 */
	public static int getTextYCenterDrawPosition(Paint paint, int top, int bottom){
		Paint.FontMetrics fm = paint.getFontMetrics();
	    return (int) (bottom - ((float) (bottom - top) - (int) (fm.bottom - fm.top)) / 2.0f - fm.bottom);
	}
	
	/**
	 * 获得文本中心绘制的Y坐标点
	 * @param paint 文本字体型号、字号等信息
	 * @return Y坐标
	 */
	public static int getTextYPosition(Paint paint, int top){
		// The baseline that puts the font's bottom exactly at top, so the text sits above it.
		Paint.FontMetrics fm = paint.getFontMetrics();
	    return (int)(top - fm.bottom);
	} 
	
	/**
	 * 获得文本中心绘制的Y坐标点
	 * @param fm 文本字体度量信息
	 * @return Y坐标
	 */
	public static int getTextYPosition(Paint.FontMetrics fm, int top){
	    return (int)(top - fm.bottom);
	}

	/**
	 * 返回指定文本的真实宽度（像素单位）
	 * @param paint 文本字体型号、字号等信息
	 * @param text 文本字符串
	 * @return 真实文本宽度
	 */
	public static float getExactlyTextWidth(Paint paint, String text){
		if(text == null || text.length() == 0){
			return 0;
		}
		// A plain Paint is copied into a new TextPaint on each call.
		if(paint instanceof TextPaint){
			return Layout.getDesiredWidth(text, (TextPaint)paint);
		}else{
			return Layout.getDesiredWidth(text, new TextPaint(paint));
		}
	}

	/**
	 * 返回指定文本的真实宽度（像素单位）
	 * @param paint 文本字体型号、字号等信息
	 * @param text 文本字符串
	 * @return 真实文本宽度
	 */
	public static float getExactlyTextWidth(TextPaint paint, String text){
		if(text == null || text.length() == 0){
			return 0;
		}
		return Layout.getDesiredWidth(text, paint);
	}

	/**
	 * 返回Paint样式绘制文本的理论高度（像素单位）
	 * @param paint 文本字体型号
	 * @return 理论文本高度
	 */
	public static int getTextHeight(Paint paint){
		if(paint == null){
			return 0;
		}
		// Ascent to descent only, without the top/bottom extremes or the +2 used by the multi-line
		// drawing.
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int height = fontMetrics.descent - fontMetrics.ascent;
		return height;
	}

	/**
	 * 绘制无缝衔接循环图片	
	 * @param canvas 基础图层
	 * @param imgBg 图片源（Drawable）
	 * @param x 绘制坐标X
	 * @param y 绘制坐标Y
	 * @param w 绘制右边界
	 * @param h 绘制下边界
	 */
	public static void drawImageLoop(Canvas canvas, Drawable imgBg, int x, int y, int w, int h){
		if(canvas == null){
			return;
		}
		if(imgBg == null){
			return;
		}
		// w and h are right and bottom edges, not sizes. The last tile in a row or column may
		// extend past them.
		int oriWidth = imgBg.getIntrinsicWidth();
		int oriHeight = imgBg.getIntrinsicHeight();
		int maxY = y + oriHeight;
		// Drawables with no intrinsic size (≤ 0) draw nothing.
		if(oriWidth <= 0 || oriHeight <= 0){
			return;
		}
		while(y<h){
			int innerX = x;
			int maxX = x + oriWidth;
			while(innerX < w){
				imgBg.setBounds(innerX, y, maxX, maxY);
				imgBg.draw(canvas);
				innerX += oriWidth;
				maxX += oriWidth;
			}
			y += oriHeight;
			maxY += oriHeight;
		}
	}

	/**
	 * 获得正多边形（N边形）的顶点信息
	 * @param centerX 圆心坐标X
	 * @param centerY 圆心坐标Y
	 * @param radius 半径
	 * @param sides 边数（固定为3以上）
	 * @param yDown Y轴是否向下为正方向
	 * @return int[n][2]顶点数组
	 */
	public static int[][] getRegularPolygonVertext(int centerX, int centerY, int radius, int sides, boolean yDown){
		//	两顶点间的弧度
		double radian = Math.PI / sides * 2;
		//	圆周旋转后的弧度
		double turn = 0;
		// sides 0 gives an empty array; negative sides throws NegativeArraySizeException.
		int[][] vertextArr = new int[sides][2];
		for(int i=0; i<sides; i++){
			// The first vertex is at (centerX, centerY ± radius), and each next one turns
			// 2π/sides. For 4 sides, radius 10, centre (0,0) and yDown: (0,10), (10,0), (0,-10),
			// (-10,0).
			vertextArr[i][0] = (int) (centerX + radius * Math.sin(turn));
			if(yDown){
				vertextArr[i][1] = (int) (centerY + radius * Math.cos(turn));
			}else{
				vertextArr[i][1] = (int) (centerY - radius * Math.cos(turn));
			}
			turn += radian;
		}
		return vertextArr;
	}

	/**
	 * 获得点（x1,y1)指向点（x2, y2)的向量坐标
	 * @param x1 起点坐标X
	 * @param y1 起点坐标Y
	 * @param x2 终点坐标X
	 * @param y2 终点坐标Y
	 * @param percent 占整个向量的比例，0到1
	 * @param vector 向量长度不满足大小则新建，否则直接赋值，有效范围2位
	 * @return 向量坐标
	 */
	public static int[] getAimVector(int x1, int y1, int x2, int y2, double percent, int vector[]){
		if(vector != null && vector.length < 2){
			throw new IllegalArgumentException("can not compute Vector result, param array's length must longer than 2, but current length is " 
					+ vector.length);
		}else if(vector == null){
			vector = new int[2];
		}
		// The point at percent along the segment: (0,0)→(10,20) at 0.5 gives (5,10). Casts
		// truncate toward zero.
		vector[0] = (int) (x1 + (x2 - x1) * percent);
		vector[1] = (int) (y1 + (y2 - y1) * percent);
		return vector;
	}

	/**
	 * 根据顶点集合vertextList生成到中心点centerX,centerY的向量组
	 * @param centerX 中心点坐标X
	 * @param centerY 中心点坐标Y
	 * @param percent 占整个向量的比例，0到1
	 * @param vertextList 顶点集合[n][2]
	 * @param targetVector 向量长度不满足大小则新建，否则直接赋值
	 * @return 生成的向量集合
	 */
	public static int[][] getAimVectors(int centerX, int centerY, int[][] vertextList, double percent, int[][] targetVector){
		// Only the outer length is checked. A supplied targetVector also needs at least
		// vertextList.length rows of 2.
		if(targetVector != null && targetVector.length < 2){
			throw new IllegalArgumentException("can not compute Vector result, param array's length must longer than 2, but current length is " 
					+ targetVector.length);
		}
		if(vertextList == null){
			return null;
		}
		int sides = vertextList.length;
		if(targetVector == null){
			targetVector = new int[sides][2];
		}
		for(int i=0; i<sides; i++){
			// Moves each vertex toward the centre: percent 0 collapses all onto the centre, 1
			// keeps the vertices.
			targetVector[i][0] = (int) (centerX + (vertextList[i][0] - centerX) * percent);
			targetVector[i][1] = (int) (centerY + (vertextList[i][1] - centerY) * percent);
		}
		return targetVector;
	}

	/**
	 * 获得顶点集合生成的封闭闭环Path（通常应用于正多边形）
	 * @param vertextList 顶点集合[n][2]
	 * @param targetPath 容器Path对象，可为null（没数据或者为空），否则直接赋值
	 * @return 封闭的Path，顶点不足3个时返回null
	 */
	public static Path getClosedPath(int[][] vertextList, Path targetPath){
		// Fewer than 3 vertices returns null and leaves targetPath untouched.
		if(vertextList == null || vertextList.length < 3){
			return null;
		}
		int sides = vertextList.length;
		if(targetPath == null){
			targetPath = new Path();
		}else{
			targetPath.reset();
		}
		targetPath.moveTo(vertextList[0][0], vertextList[0][1]);
		int lastIndex = sides - 1;
		for(int i=1; i<sides; i++){
			targetPath.lineTo(vertextList[i][0], vertextList[i][1]);
			if(i==lastIndex){
				targetPath.close();
			}
		}
		return targetPath;
	}
	
	/**
	 * 将单个像素点的色值信息从ARGB的形式合并成为单一的Int值
	 * @param red 红色，值在0到255之间
	 * @param green 绿色，值在0到255之间
	 * @param blue 蓝色，值在0到255之间
	 * @param alpha 透明度，值在0到255之间
	 * @return ARGB色值
	 */
	public static int getColor(int red, int green, int blue, int alpha){
		// Masking wraps out-of-range channels (256 becomes 0). getColor(255,0,0,128) is
		// 0x80FF0000.
		return (red & 0xff) << 16 |
				(alpha & 0xff) << 24 |
				(green & 0xff) << 8 |
				(blue & 0xff);
	}
	
	/**
	 * 生成包含Bitmap图片所有像素点数据的一维数组<br>
	 （注意：此过程耗时较久，不宜在频繁刷新的绘制线程等于循环调用）
	 * @param img 源图片
	 * @return 像素数据数组
	 */
	public static int[] getBitmapData(Bitmap img){
		if(img == null){
			return null;
		}
		int w = img.getWidth();
		int h = img.getHeight();
		Bitmap.Config config = img.getConfig();
		int[] pixels = null;
		// getPixels writes w*h packed ARGB ints whatever the config; the larger sizes only add
		// unused tail entries. Other configs get w*h entries.
		if (config == Bitmap.Config.ALPHA_8){
			pixels = new int[w*h];
		}else if ( config == Bitmap.Config.ARGB_4444){
			pixels = new int[w*h*2];
		}else if (config == Bitmap.Config.ARGB_8888) {
			pixels = new int[w*h*4];
		}else if(config == Bitmap.Config.RGB_565){
			pixels = new int[w*h*2];
		}else{
			pixels = new int[w*h];
		}
		img.getPixels(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}
	
	/**
	 * 控件未启用硬件加速时将其切换为软件绘制层
	 * @param targetView 指定目标控件
	 */
	public static void autoEnableViewAcceleration(View targetView){
		// Any Error from these calls is swallowed. A null targetView throws NullPointerException,
		// which is not an Error, so it propagates.
		try{
			if(!targetView.isHardwareAccelerated()){
				targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}catch(Error e){
		}
	}
	
	/**
	 * 从AttributeSet绑定的View控件中取出指定的属性参数值，并将单位转换为像素单位的值
	 * @param context Context环境，用于获得分辨率等属性
	 * @param attr 属性所属的AttributeSet值信息
	 * @param namespace 属性所属的命名空间，如传入null，则采用默认空间"http://schemas.android.com/apk/res/android"
	 * @param attrName 属性名称
	 * @param defaultValue 默认值
	 * @return 转换后的像素属性值
	 */
	public static float getPixelValueFromAttributes(Context context, AttributeSet attr,
			String namespace, String attrName, float defaultValue){
		if(attr == null){
			return defaultValue;
		}
		if(attrName == null || attrName.length() == 0){
			return defaultValue;
		}
		String valueString;
		if(namespace == null || namespace.length() == 0){
			valueString = attr.getAttributeValue("http://schemas.android.com/apk/res/android", attrName);
		}else{
			valueString = attr.getAttributeValue(namespace, attrName);
		}
		if(valueString == null || valueString.length() == 0){
			return defaultValue;
		}
		// Magnitudes may carry a decimal part, as in "1.5dp".
		// Suffixes are tried in this order.
		int pos;
		pos = valueString.indexOf("dp");
		if(pos != -1){
			return dipToPix(context, Float.parseFloat(valueString.substring(0, pos)));
		}
		pos = valueString.indexOf("dip");
		if(pos != -1){
			return dipToPix(context, Float.parseFloat(valueString.substring(0, pos)));
		}
		pos = valueString.indexOf("px");
		if(pos != -1){
			// px值直接作为像素值返回
			return Float.parseFloat(valueString.substring(0, pos));
		}
		pos = valueString.indexOf("pix");
		// A "pix" suffix is taken as pixels.
		if(pos != -1){
			return Float.parseFloat(valueString.substring(0, pos));
		}
		pos = valueString.indexOf("sp");
		if(pos != -1){
			// sp values are returned unrounded, unlike the dp branches.
			return getSpSize(context, Float.parseFloat(valueString.substring(0, pos)));
		}
		return defaultValue;
	}

}
