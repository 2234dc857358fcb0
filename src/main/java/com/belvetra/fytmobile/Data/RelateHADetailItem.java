/*
 * Shows a result's related-place groups as a tappable two-column grid inside a titled, rounded
 * card in a detail list. getView returns a ContentView bound to the item's relateItem. Its
 * onMeasure lays out one rectangle per group and onDraw paints the card and each group as
 * "name(count)". onTouchEvent maps touches to those rectangles and reports a completed tap through
 * the ActionListener, passing the outer item and the tapped group's name. Until measurement fills
 * the rectangles, no touch hits any group and only the card is drawn.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belvetra.fytmobile.widget.DetailItemView;
import com.fytlib.R;

import java.util.HashMap;
import java.util.Vector;

public class RelateHADetailItem extends DetailItem{
	/**
	 * Receives a completed tap: item is the HAItem this entry was built with, and haid is the
	 * tapped group's name (its type attribute), not an id.
	 */
	abstract public interface ActionListener{
		abstract public void onItemClicked(HAItem item,String haid);
	}
	private Context context = null;
	private ActionListener listener = null;
	HAItem item;
	RelateHADetailItem(Context ctx,HAItem value)
	{
		context = ctx;
		item = value;
	}
	public void setActionListener(ActionListener value)
	{
		listener = value;
	}
	public class ContentView extends DetailItemView
	{
		/**
		 * Title band height in dp; every use multiplies it by density.
		 */
		static final float TITLE_HEIGHT = 40;
		float fTextHeight = 0;
		int iHeight = 0;
		float _density = 1.0f;
		/**
		 * One rectangle per entry of ritem.aItems, at the same index; onMeasure fills it, and
		 * touchIndex and onDraw read it.
		 */
		Vector<RectF>	vtRects = new Vector<RectF>();
		Paint m_paint;
		Drawable bg_title;
		/**
		 * Optional icons keyed by group name; a bitmap found here widens the measured rectangle
		 * and is drawn before the text.
		 */
		HashMap<String,Bitmap> picMap = new HashMap<String,Bitmap>();
		/**
		 * Index of the highlighted rectangle, or -1 when none is highlighted.
		 */
		int	PressedIndex = -1;
		RelateHAItem ritem;
		public ContentView(Context context,RelateHAItem item) {
			super(context);
			ritem = item;
			WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			// density converts dp to pixels; text is 15dp, and fTextHeight (descent minus ascent)
			// sets each row to twice its value.
			_density  = dm.density;		 
			m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_paint.setTextSize(15.0f*_density);
			fTextHeight = m_paint.descent() - m_paint.ascent();
			
			bg_title = getContext().getResources().getDrawable(R.drawable.bg_btn_ha);
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			float padding = 12.0f*_density;	
			
			// Layout is computed only on the first measure, while iHeight is still 0; later passes
			// reuse vtRects and the cached height even if the width changes.
			if(iHeight==0)
			{
				// Worked example at density 1, width 480 and fTextHeight 20: width is 460 and
				// colwidth is (460-24)/2 = 218, so column 0 starts at x 24 and column 1 at 242;
				// rows are 40 high below a 40-high title band.
				float width = widthSize - fTextHeight;		
				float colwidth = (width - padding*2)/2;
				float line = fTextHeight * 2;
				float h = TITLE_HEIGHT*_density;
				vtRects.clear();
				Vector<Float> vtwidth = new Vector<Float>();
				for(int i=0;i<ritem.aItems.size();i++)
				{
					String caption = ritem.aItems.elementAt(i).name;
					String str = caption +"(" + ritem.aItems.elementAt(i).items.size() +")";
					float fw = m_paint.measureText(str); 
					{ 
						Bitmap icon = picMap.get(caption); 
						if(icon!=null)
							fw += icon.getWidth(); 
					} 
					// Half a text height is added as horizontal padding, matching the offset
					// onDraw uses before the text.
					fw += fTextHeight/2; 		
					vtwidth.add(fw);
					// Items fill left, then right: index 2 goes to row 1, column 0, with top 40 +
					// 40 = 80 in the example above.
					int row = i/2;
					int col = (i%2==0) ? 0: 1;
					RectF rt;
					if(col==0)
					{
						float l = 0+padding*2;
						float t = h + row * line;
						
						rt = new RectF(l,t,l+fw,t+line);
					}
					else
					{
						float l = padding*2 + colwidth;
						float t = h + row * line;
						rt = new RectF(l,t,l + fw,t+line);
					}
					vtRects.add(rt);
				}
				// Row count rounds up: 3 groups give 3/2 + 3%2 = 2 rows, so the height is 40 +
				// 2*40 = 120.
				iHeight = (int) (h + (ritem.aItems.size()/2+ritem.aItems.size()%2)*line);
		}
			setMeasuredDimension(widthSize, iHeight);
		}
		int touchIndex(float x,float y)
		{
			int idx = -1;
			for(int i=0; i<vtRects.size();i++)
			{
				if(vtRects.elementAt(i).contains(x, y))
				{
					idx = i;
					break;
				}
			}
			return idx;
		}
		/**
		 * DOWN and MOVE highlight whichever rectangle is under the finger, CANCEL clears the
		 * highlight, and UP fires the listener only when the finger is released over the
		 * highlighted rectangle; events not consumed here go to the base view.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			int pressidx;
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				pressidx = touchIndex(event.getX(),event.getY());
				if(pressidx>=0&&pressidx!=PressedIndex)
				{
					PressedIndex = pressidx;
					invalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if(PressedIndex>=0)
				{
					PressedIndex = -1;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if(PressedIndex>=0)
				{
					pressidx = touchIndex(event.getX(),event.getY());
					// Releasing outside every rectangle, or over a different one, only clears the
					// highlight and reports no click.
					if(pressidx>=0&&pressidx==PressedIndex)
					{
						PressedIndex = -1;
						invalidate();
						if(listener !=null)
							listener.onItemClicked(item, ritem.aItems.elementAt(pressidx).name);
						return true;
					}						
					else
					{
						PressedIndex = -1;
						invalidate();
					}						
				}
				break;
			case MotionEvent.ACTION_MOVE:
				pressidx = touchIndex(event.getX(),event.getY());
				if(pressidx>=0&&pressidx!=PressedIndex){
					PressedIndex = pressidx;
					invalidate();
					return true;
				}
				break;
			}
			return super.onTouchEvent(event);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float row_height = fTextHeight * 2;
			float padding = 12*_density;
			float title_height = TITLE_HEIGHT * _density;
			int w = getWidth();
			int h = getHeight();
			w -= padding*2;
			// The card spans the width minus padding on each side, starting 2 px from the top and
			// ending 4 px from the bottom; the clip path is 1 px larger on every side.
			RectF rtcontent = new RectF(padding,2,w+padding,h-4);
			float radius = 6*_density;
			Path clipPath = new Path(); 
			clipPath.addRoundRect(new RectF(rtcontent.left-1, rtcontent.top-1,rtcontent.right+1, rtcontent.bottom+1),radius,radius,Path.Direction.CW);
			canvas.clipPath(clipPath);//设置路径裁剪            
			int[]colors = new int[]{Color.WHITE,Color.rgb(236, 236, 236),Color.rgb(240, 240, 240)};
			// The gradient runs from white to light grey over the title height; only the title
			// band is filled with it.
			LinearGradient linear = new LinearGradient(padding,0,padding,title_height, colors, null, Shader.TileMode.REPEAT);
			m_paint.setShader(linear);
			canvas.drawRect(new RectF(rtcontent.left+1,rtcontent.top,rtcontent.right-1,rtcontent.top+title_height), m_paint);
			m_paint.setShader(null);
			m_paint.setColor(Color.rgb(51, 51, 51));
			m_paint.setTextAlign(Paint.Align.CENTER);
			// The fixed title is centred horizontally; its baseline is top + (band height − text
			// height)/2 − ascent, which centres it vertically in the band.
			canvas.drawText("周边环境", (rtcontent.right+rtcontent.left)/2,rtcontent.top + (title_height - fTextHeight)/2 - m_paint.ascent(), m_paint);
			m_paint.setStrokeWidth(2*_density);
			m_paint.setColor(Color.rgb(175, 175, 175));
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rtcontent, radius, radius, m_paint);
			// After the border, stroke width drops to 2 px for the divider under the title and to
			// 1 px for later lines.
			m_paint.setStrokeWidth(2);
			canvas.drawLine(rtcontent.left, rtcontent.top+title_height, rtcontent.right,rtcontent.top+title_height, m_paint);
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setStrokeWidth(1);
			m_paint.setTextAlign(Paint.Align.LEFT);
			float lasty = -1.0f;
			for(int i=0; i<vtRects.size();i++)
			{
				RectF rtf = vtRects.elementAt(i);
				// A grey separator is drawn at the top of each new row; the first row gets none
				// because the title divider already sits there.
				if(lasty!=rtf.top&&i>0)
				{
					lasty = rtf.top;
					m_paint.setColor(Color.rgb(207, 207,207));
					canvas.drawLine(rtcontent.left, lasty, rtcontent.right,lasty, m_paint);
				}
				lasty = rtf.top;
				if(PressedIndex==i)
				{
					m_paint.setColor(Color.argb(125, 0, 0, 0));
					canvas.drawRect(rtf.left, rtf.top+2, rtf.right, rtf.bottom-2, m_paint);
				}
				
				String name = ritem.aItems.elementAt(i).name;
				int cnt = ritem.aItems.elementAt(i).items.size();
				
				Bitmap bm = picMap.get(name);
				if(bm!=null)
				{
					int bmwidth = bm.getWidth();
					float bmx,bmy;
					// The icon is centred in a slot one text height wide at the rectangle's left,
					// centred vertically in the row, and drawn square using its width for both
					// sides.
					bmx = rtf.left + (fTextHeight-bmwidth)/2;
					bmy = rtf.top + row_height/2 - bmwidth/2;
					canvas.drawBitmap(bm, new Rect(0,0,bm.getWidth(),bm.getHeight()), new RectF(bmx,bmy,bmx+bmwidth,bmy+bmwidth), m_paint);
				}

				String tmp;
				
				m_paint.setColor(DetailColors.CLR_ITEM_TEXT);
				tmp = name+"(";
				
				float fw = m_paint.measureText(tmp);
				// Text starts after the icon width plus half a text height, mirroring the width
				// onMeasure measured.
				float x = rtf.left + (bm!=null ? bm.getWidth() : 0) + (fTextHeight)/2;
				float y = rtf.top + row_height/2 - fTextHeight/2 - m_paint.ascent();
				
				canvas.drawText(tmp, x,y, m_paint);
				x += fw;
				// The label is drawn in three pieces so that only the count uses the list-mark
				// colour.
				m_paint.setColor(DetailColors.CLR_LIST_MARK);
				tmp = ""+cnt;
				canvas.drawText(tmp, x, y, m_paint);
				x+=m_paint.measureText(tmp);
				m_paint.setColor(DetailColors.CLR_ITEM_TEXT);
				tmp = ")";
				canvas.drawText(tmp, x, y, m_paint);
			}
			
			
			
		}
	}
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ContentView v;
		// A recycled ContentView is reused as is; a new one, built for item.relateItem, is made
		// only when convertView is missing or of another type.
		if(convertView==null||!(convertView instanceof ContentView))
			v = new ContentView(context,item.relateItem);
		else
			v = (ContentView)convertView;
		
		v.setBackgroundColor(Color.WHITE);
		return v;
	}
}
