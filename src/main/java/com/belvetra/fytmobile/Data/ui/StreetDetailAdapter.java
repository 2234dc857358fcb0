/*
 * Builds the rows of a street's detail list. loadItem casts the adapter's result item to
 * StreetItem and fills vtDetailItems with one StreetDetailItem first, then one StreetRelateHAItem
 * for each related HAItem, in order. Each related row's getView reuses or creates an
 * HAItemViewItem, binds the HAItem to it and sets a background that alternates by position. The
 * view measures a fixed height for three text lines and draws the name, then the district, address
 * and distance, then the sale and lease prices.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.Data.HAItem;
import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.StreetItem;
import com.lib.network.httpholder.HttpHolder;

public class StreetDetailAdapter extends DetailAdapter{

	public StreetDetailAdapter(Context ctx,
			HttpHolder.HttpRegister reg,
			ResultItem item,
			int imageWidth){
		super(ctx, reg, item, imageWidth);
	
	}

	@Override
	void loadItem() {
		// resultitem must be a StreetItem, or this cast throws ClassCastException.
		StreetItem ai=(StreetItem)resultitem;
		StreetDetailItem dti=new StreetDetailItem();
		// The StreetDetailItem is added first, so the related rows follow it in the list.
		vtDetailItems.add(dti);
		
		if(!ai.relateItems.isEmpty()){
			// Related rows keep the order of relateItems; an empty relateItems leaves only the
			// first row.
			for(int i=0;i<ai.relateItems.size();i++){
					StreetRelateHAItem sai=new StreetRelateHAItem(ai.relateItems.elementAt(i));
					vtDetailItems.add(sai);
			}
			return;
		}
	}
	
	class StreetDetailItem extends DetailItem{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
		class StreetDetailItemView extends DetailItemView{
			
		}
	}

	class StreetRelateHAItem extends DetailItem {

		/**
		 * The HAItem that getView hands to the view each time it is called.
		 */
		HAItem item;
		StreetRelateHAItem(HAItem it){
			item=it;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HAItemViewItem viewitem;
			// A recycled view of any other class is dropped and a new HAItemViewItem is built in
			// its place.
			if(convertView!=null&&convertView instanceof HAItemViewItem){
				viewitem=(HAItemViewItem)convertView;
			}
			else{
				viewitem=new HAItemViewItem();
			}
			// Rebinding is needed because a recycled view still holds the HAItem of the row it
			// showed before.
			viewitem.item=item;
			// Even positions get grey (243,243,243) and odd positions get white, so position 4 is
			// grey and position 5 is white.
			if(position%2==0){
				viewitem.setBackgroundColor(Color.rgb(243, 243, 243));
			}else{
				viewitem.setBackgroundColor(Color.WHITE);
			}
			
			return viewitem;
		}
		
		
		class HAItemViewItem extends DetailItemView{
			/**
			 * m_paint draws the title line and m_paintsm draws both detail lines; each fTextHeight
			 * is that paint's descent minus its ascent.
			 */
			Paint m_paint;
			Paint m_paintsm;
			HAItem item;
			float fTextHeight=0f;
			float fTextHeight_sm=0f;
			
			public HAItemViewItem(){
				m_paint=new Paint(Paint.ANTI_ALIAS_FLAG);
				m_paint.setTextSize(config.TextSize);
				fTextHeight=m_paint.descent()-m_paint.ascent();
				m_paintsm=new Paint(Paint.ANTI_ALIAS_FLAG);
				m_paintsm.setTextSize(config.TextSize_sm);
				fTextHeight_sm=m_paintsm.descent()-m_paintsm.ascent();
			}
			/**
			 * With pad = T/3, the height is 2pad + T + pad/2 + S + pad/2 + S; for T=30 and S=24,
			 * pad=10, so 20+30+5+24+5+24 = 108.
			 */
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				
					int width=MeasureSpec.getSize(widthMeasureSpec);
					float y=0;
					float pad=fTextHeight/3f;
					y+=pad*2;y+=fTextHeight;y+=pad/2;
					y+=fTextHeight_sm;y+=pad/2;
					setMeasuredDimension(width, (int)(y+fTextHeight_sm));				

			}
			
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				
				// With no item bound the row stays blank, but it keeps the height from onMeasure.
				if (item != null) {
					float w = getWidth();
					
					float pad = fTextHeight / 3;
					// Text is drawn at baseline y - ascent, so the top of each line sits at y.
					float y = pad;
					float x = pad;
					// The width of "yY" in the title paint is kept free as a right margin on every
					// line.
					float rightpadding=m_paint.measureText("yY");
					if (item.name != null && item.name.length() > 0) {
						String name = item.name;
						if (item.imageurl != null&& item.imageurl.length() > 0) {
							name += "(图)";
						}
						m_paint.setColor(CLR_LIST_TITLE);
						float textwidth = m_paint.measureText(name);
						// The name is cut by at least three characters from its end and ends in
						// "...", plus "(图)" when there is an image. The first fitting length wins;
						// if none fits, the full name is drawn.
						if (textwidth > w - x-rightpadding) {
							// shorten the name until it fits
							for (int cnt = 3; cnt < item.name.length(); cnt++) {
								// For a 10-character name, cnt=3 tries the first 7 characters plus
								// the suffix, then 6, and so on down to 1; the loop stops before
								// cnt reaches the length, so at least one character is always
								// kept.
								String sub = item.name.substring(0, item.name.length()- cnt);
								sub += (item.imageurl != null && item.imageurl.length() > 0) ? "...(图)" : "...";
								if (m_paint.measureText(sub) <= w - x-rightpadding) {
									name = sub;
									break;
								}
							}
						}
						canvas.drawText(name, x, y- m_paint.ascent(),m_paint);
					}
					// y moves past the title line even when no name is drawn, so the lines below
					// keep the spacing that onMeasure assumes.
					y +=fTextHeight;
					y +=pad/2;
					
					m_paintsm.setColor(CLR_LIST_DETAIL);
					// The address column starts at a fixed offset, measured from a sample string
					// in the small paint, whatever the length of the district name.
					float leftcolumnwidth=m_paintsm.measureText("市南区东部部 ");
					if(item.district!=null&&item.district.name!=null&&item.district.name.length()>0){
						canvas.drawText(item.district.name,x, y- m_paintsm.ascent(),m_paintsm);
					}
					x+=leftcolumnwidth;
					// A non-null address wins even when it is empty; in that case nothing is drawn
					// and the street name is not used.
					String addr="";
					if(item.address!=null)
						addr=item.address;
					else if(item.street!=null&&item.street.name!=null){
						addr+=item.street.name;
					}
					if(addr.length()>0){
						canvas.drawText(addr,x, y- m_paintsm.ascent(),m_paintsm);
					}
					// Distances of 0.01 or more are cut to an int, so 356.8 shows as 356. x is set
					// so that the number plus its unit ends at w - rightpadding, and the two parts
					// are then drawn in different colours.
					if(item.dist>=0.01f){
						String sdist=(int) item.dist + "米";
						float tw=m_paintsm.measureText(sdist);
						x=w-rightpadding-tw;
						sdist=""+(int) item.dist;
						tw=m_paintsm.measureText(sdist);
						m_paintsm.setColor(CLR_LIST_MARK);
						canvas.drawText(sdist,x, y- m_paintsm.ascent(),m_paintsm);	
						x+=tw;
						m_paintsm.setColor(CLR_LIST_DETAIL);
						canvas.drawText("米",x, y- m_paintsm.ascent(),m_paintsm);						
					}
					

					// This moves to the third line, the price line, and x goes back to the left
					// pad.
					y+=fTextHeight_sm;y+=pad/2;
					x = pad;
					float tw=m_paintsm.measureText("房价：");
					canvas.drawText("房价：", x, y- m_paintsm.ascent(), m_paintsm);
					x+=tw;
					// A price below 0.01 is not drawn; only the label and the "--" that follows it
					// appear.
					if(item.saleprice>=0.01f){
						String sprice = PriceFormat(ListAdapter.formatType.SalePrice).format(item.saleprice);
						m_paintsm.setColor(CLR_LIST_MARK);
						canvas.drawText(sprice, x, y- m_paintsm.ascent(), m_paintsm);						
						x+=m_paintsm.measureText(sprice);
					}
					String s = "--";
					if(item.saleprice>=0.01f){
						s="元/㎡";
					}
					// The colour is reset because m_paintsm keeps the mark colour set above, and
					// the next text drawn would otherwise use it.
					m_paintsm.setColor(CLR_LIST_DETAIL);
					canvas.drawText(s, x, y- m_paintsm.ascent(), m_paintsm);
					
					// The lease column starts halfway across the space left of the margin; for
					// w=720 and rightpadding=30 that is x=345.
					x=(w-rightpadding)/2;
					tw=m_paintsm.measureText("租金：");
					canvas.drawText("租金：", x, y- m_paintsm.ascent(), m_paintsm);
					x+=tw;
					if (item.leaseprice >= 0.01f) {
						String sprice = PriceFormat(ListAdapter.formatType.LeasePrice).format(item.leaseprice);
						m_paintsm.setColor(CLR_LIST_MARK);
						canvas.drawText(sprice, x, y- m_paintsm.ascent(),m_paintsm);
						x+=m_paintsm.measureText(sprice);
					}
					s = "--";
					if (item.leaseprice >= 0.01f) {
						s = "元/月/㎡";
					}
					m_paintsm.setColor(CLR_LIST_DETAIL);
					canvas.drawText(s, x, y - m_paintsm.ascent(), m_paintsm);
				}				
				
			}
			
		}
	}
	
}
