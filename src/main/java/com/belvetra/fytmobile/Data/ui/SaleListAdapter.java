/*
 * Draws sale listings as custom-painted rows in an Android list, one row per SaleItem in the
 * inherited item vector. getView asks the base class for the item at a position. A null item marks
 * the footer position and gets a LoadMoreView; any other item gets a SaleItemView, reused when
 * possible, that holds the item. Each row view measures three text lines plus padding and paints
 * title, location, price, area, floor and distance or publish time with the shared background and
 * colors. The row constructor reads text sizes from config, so setConfigure must run before rows
 * are built.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.Data.SaleItem;
import com.lib.network.httpholder.HttpHolder;

public class SaleListAdapter extends ListAdapter{
	/**
	 * Paints one sale row. Because item is replaced when the view is recycled, onDraw derives all
	 * text from the current item on each call.
	 */
	class SaleItemView extends View{
		SaleItem	item;
		
		/**
		 * Heights of the title and detail paints, each taken as descent minus ascent once in the
		 * constructor.
		 */
		float fTextHeight = 0, fTextHeight_sm = 0;
		Paint m_paint;
		Paint m_paintsm;
		
		public SaleItemView(){
			// Takes the adapter's context and config, so a null config at this point throws.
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
			
			// Sums a top and bottom pad of one third of the title height, the title line, and two
			// small lines each with half a pad above it. A title of 36 and small lines of 27 give
			// pad 12 and 24+36+6+27+6+27 = 126.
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
			
			// The frame is painted even when there is no item to draw.
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
			
			if (this.item == null){
				return;
			}
			
			float w = getWidth();
			float wd;
			float pad = fTextHeight / 3.f;
			float y = pad, x = pad;
			
			// The right margin is measured from a two-letter sample in the title paint and used
			// for every right-aligned field.
			float rightpadding = m_paint.measureText("yY");
			
			//name
			if (this.item.name != null && this.item.name.length() > 0){
				String strname = this.item.name; 
				if (this.item.imageurl != null && this.item.imageurl.length() > 0){
					strname += "(图)";
				}
				m_paint.setColor(CLR_LIST_TITLE);
				float textwidth = m_paint.measureText(strname);
				// Over-wide titles are shortened from the end, three characters first, with an
				// ellipsis and, when there is an image URL, the image marker added, until they
				// fit. If nothing fits, the full text is drawn.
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
				canvas.drawText(strname, x, y - m_paint.ascent(), m_paint);
			}	
			y += fTextHeight;
			y += pad/2.f;
			
			//district && address
			m_paintsm.setColor(CLR_LIST_DETAIL);
			// The left column width comes from a fixed sample string, so district and area line up
			// and the second column shares one x.
			float leftcolumnwidth = m_paintsm.measureText("市南区东部部 ");
			if (this.item.district != null && this.item.district.name != null && this.item.district.name.length() > 0 ){
				canvas.drawText(this.item.district.name, x, y - m_paintsm.ascent(), m_paintsm);
			}
			x += leftcolumnwidth;
			String strarea = "";
			// Priority order: any non-null ha name, then a non-empty address, then a street name.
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
			
			//saleprice
			String strprice = PriceFormat(formatType.SaleTotalPrice).format(this.item.price);
			wd = m_paintsm.measureText(strprice + "万");
			x = w - rightpadding - wd;
			wd = m_paintsm.measureText(strprice);
			m_paintsm.setColor(CLR_LIST_MARK);
			canvas.drawText(strprice, x, y - m_paintsm.ascent(), m_paintsm);
			x += wd;
			m_paintsm.setColor(CLR_LIST_DETAIL);		
			canvas.drawText("万", x, y - m_paintsm.ascent(), m_paintsm);

			y += fTextHeight_sm;
			y += pad/2.f;
			
			
			//areasize && floor
			x = pad;
			// The (int) cast drops the fraction, so 89.9 shows as 89.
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
	
	public SaleListAdapter(Context ctx, HttpHolder.HttpRegister reg) {
		super(ctx, reg);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A null item here is the footer position that getCount adds.
		SaleItem item = (SaleItem) getItem(position);
		if (item == null){
			return new LoadMoreView(_context);
		}

		SaleItemView viewitem;
		// Footer views and other types are not reused; a new row view is built instead.
		if (convertView != null && convertView instanceof SaleItemView){
			viewitem = (SaleItemView) convertView;
		}
		else{		
			viewitem = new SaleItemView();
		}
		viewitem.item = item;
		
		return viewitem;
	}
}
