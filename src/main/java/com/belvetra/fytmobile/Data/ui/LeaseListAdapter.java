/*
 * Draws lease listings as custom-painted rows in an Android list, one row per LeaseItem held in
 * the inherited item vector. getView gets the item for a position through the base class. A null
 * item means the extra footer position, which gets a LoadMoreView; any other item gets a reused or
 * new LeaseItemView. Each row view sizes itself in onMeasure to one title line and two small lines
 * plus padding, then paints them in onDraw with the shared background drawable and colors. The row
 * views read text sizes from the base config, so setConfigure must run before the first row is
 * built.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.Data.LeaseItem;
import com.lib.network.httpholder.HttpHolder;

public class LeaseListAdapter extends ListAdapter{
	/**
	 * Paints one lease row: a title line, a location and price line, and an area, floor and
	 * distance line. The item field is swapped when a view is reused, so onDraw recomputes
	 * everything from the current item and caches nothing.
	 */
	class LeaseItemView extends View{
		LeaseItem	item;
		
		/**
		 * Line heights of the large and small paints (descent minus ascent), fixed at
		 * construction; onMeasure and onDraw both lay out from them.
		 */
		float fTextHeight = 0, fTextHeight_sm = 0;
		Paint m_paint;
		Paint m_paintsm;
		
		public LeaseItemView(){
			// Reads config from the outer adapter, so a null config at this point throws.
			super(_context);
			
			m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_paint.setTextSize(config.TextSize);
			fTextHeight = m_paint.descent() - m_paint.ascent();

			m_paintsm = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_paintsm.setTextSize(config.TextSize_sm);			
			fTextHeight_sm = m_paintsm.descent() - m_paintsm.ascent();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec); 
			
			// Height is a top and bottom pad of one third of the title height, plus the title line
			// and two small lines, each of those preceded by half a pad. With title 30 and small
			// 24: pad 10, so 20+30+5+24+5+24 = 108 pixels, and onDraw steps y the same way.
			float pad = fTextHeight / 3.f;
			float h = pad * 2;
			h += fTextHeight;
			h += pad/2.f;
			h += fTextHeight_sm;
			h += pad/2.f;
			h += fTextHeight_sm;
			
			setMeasuredDimension(widthSize, (int)h);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			
			// The background is drawn before the null check, so a row without an item still shows
			// its frame.
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
			
			if (this.item == null){
				return;
			}
			
			float w = getWidth();
			float wd;
			float pad = fTextHeight / 3.f;
			float y = pad, x = pad;
			
			// The right margin is the width of a fixed two-letter sample in the title paint; every
			// right-aligned field uses it.
			float rightpadding = m_paint.measureText("yY");
			
			//name
			if (this.item.name != null && this.item.name.length() > 0){
				String strname = this.item.name; 
				if (this.item.imageurl != null && this.item.imageurl.length() > 0){
					strname += "(图)";
				}
				m_paint.setColor(CLR_LIST_TITLE);
				float textwidth = m_paint.measureText(strname);
				// When the text is too wide, drop characters from the end of the name, starting
				// with three, and add an ellipsis (plus the image marker when an image URL exists)
				// until it fits. If no prefix fits, the untruncated text is drawn.
				if (textwidth > w - x - rightpadding){
					for(int cnt=3; cnt < this.item.name.length(); cnt++){
						String str = this.item.name.substring(0, this.item.name.length() - cnt);
						if (this.item.imageurl != null && this.item.imageurl.length() > 0){
							str += "...(图)";
						}
						else{
							str += "...";
						}
						if (m_paint.measureText(str) <= w - x - rightpadding){
							strname = str;
							break;
						}
					}
				}
				// Drawing at y minus ascent makes y the top of the line instead of the baseline.
				canvas.drawText(strname, x, y - m_paint.ascent(), m_paint);
			}	
			y += fTextHeight;
			y += pad/2.f;
			
			//district && address
			m_paintsm.setColor(CLR_LIST_DETAIL);
			// Measuring a fixed sample string gives a constant left column width, so the second
			// column starts at the same x on both detail lines.
			float leftcolumnwidth = m_paintsm.measureText("市南区东部部 ");
			if (this.item.district != null && this.item.district.name != null && this.item.district.name.length() > 0 ){
				canvas.drawText(this.item.district.name, x, y - m_paintsm.ascent(), m_paintsm);
			}
			x += leftcolumnwidth;
			String strarea = "";
			// The second column falls back in order: the ha name (any non-null value, even empty),
			// then a non-empty address, then the street name; if none is found, nothing is drawn.
			if (this.item.ha != null && this.item.ha.name != null){
				strarea = this.item.ha.name;
			}
			else if (this.item.address != null && this.item.address.length() > 0){
				strarea = this.item.address;
			}
			else if (this.item.street != null && this.item.street.name != null){
				strarea = this.item.street.name;
			}
			if (strarea.length() > 0){
				canvas.drawText(strarea, x, y - m_paintsm.ascent(), m_paintsm);
			}
			
			//leaseprice
			String strprice = PriceFormat(formatType.LeaseTotalPrice).format(this.item.price);
			// Right-aligns number and unit together. The start x is width minus margin minus the
			// combined width; the number is drawn in the mark color, and the unit follows at x
			// plus the number width. For example, w 480, margin 20 and combined 100 give x 360.
			wd = m_paintsm.measureText(strprice + "元/月");
			x = w - rightpadding - wd;
			wd = m_paintsm.measureText(strprice);
			m_paintsm.setColor(CLR_LIST_MARK);
			canvas.drawText(strprice, x, y - m_paintsm.ascent(), m_paintsm);
			x += wd;
			m_paintsm.setColor(CLR_LIST_DETAIL);		
			canvas.drawText("元/月", x, y - m_paintsm.ascent(), m_paintsm);

			
			
			y += fTextHeight_sm;
			y += pad/2.f;

			
			//areasize && floor
			x = pad;
			// Area is cast to int, which truncates rather than rounds. A null floor prints a dash.
			canvas.drawText((int)this.item.areasize + "㎡", x, y - m_paintsm.ascent(), m_paintsm);
			x += leftcolumnwidth;
			canvas.drawText(this.item.floor != null ? this.item.floor + "楼" : "--", x, y - m_paintsm.ascent(), m_paintsm);
			
			//dist
			if (this.item.dist >= 0.01f){
				String sdist = (int)this.item.dist + "米";
				wd = m_paintsm.measureText(sdist);
				x  = w - rightpadding - wd;
				sdist = (int)this.item.dist + "";
				wd = m_paintsm.measureText(sdist);
				m_paintsm.setColor(CLR_LIST_MARK);
				canvas.drawText(sdist, x, y - m_paintsm.ascent(), m_paintsm);
				x += wd;
				m_paintsm.setColor(CLR_LIST_DETAIL);
				canvas.drawText("米", x, y - m_paintsm.ascent(), m_paintsm);
			}
			else{
				if (this.item.altpublishtime != null && this.item.altpublishtime.length() > 0){
					wd = m_paintsm.measureText(this.item.altpublishtime);
					canvas.drawText(this.item.altpublishtime, w - rightpadding - wd, y - m_paintsm.ascent(), m_paintsm);
				}
			}
		}
	}	

	public LeaseListAdapter(Context ctx, HttpHolder.HttpRegister reg) {
		super(ctx, reg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		// Null marks the footer position that getCount adds while more results remain.
		LeaseItem item = (LeaseItem)getItem(position);
		if (item == null){
			return new LoadMoreView(_context);
		}

		LeaseItemView viewitem;
		// Only a recycled view of this row type is reused. A footer view fails the instanceof
		// test, so a new row is built.
		if (convertView != null && convertView instanceof LeaseItemView){
			viewitem = (LeaseItemView) convertView;
		}
		else{		
			viewitem = new LeaseItemView();
		}
		viewitem.item = item;
		
		return viewitem;
	}

}
