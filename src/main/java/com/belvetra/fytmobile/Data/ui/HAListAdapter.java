/*
 * Turns HAItem records into list rows that are drawn straight onto a Canvas, with a placeholder
 * row when there is nothing to show. getCount and getView both read the showDownloading flag set
 * by setShow: when it is on, a null or empty inherited lstItems still gives one row, and a null
 * item becomes a LoadMoreView whose message depends on whether lstItems is still null. Real items
 * reuse or create an HAItemViewItem. Its onMeasure and onDraw share the same text heights and
 * padding, so the measured height fits three lines: name, district with address and distance, then
 * sale and lease prices.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.Data.HAItem;
import com.lib.network.httpholder.HttpHolder;

public class HAListAdapter extends ListAdapter
{
	/**
	 * While true, the adapter reports at least one row so a status message can be shown in place
	 * of an empty list.
	 */
	boolean showDownloading = false;
	public HAListAdapter( Context ctx, HttpHolder.HttpRegister reg )
	{
		super( ctx, reg );
	}
	
	public void setShow( boolean show )
	{
		showDownloading = show;
	}
	
	public int getCount()
	{
		int size = 0;
		if ( showDownloading )
		{
			// With a null or empty list this returns 1, so getView is asked for position 0 and
			// gets the status row.
			size = (lstItems != null && !lstItems.isEmpty()) ? lstItems.size() : 1;
		}
		else
		{
			size = super.getCount();
		}
		return size;
	}
	
	public View getView( int position, View convertView, ViewGroup parent )
	{
		HAItem item = (HAItem)getItem( position );
		View view = null;
		if ( item == null )
		{
			if ( showDownloading )
			{
				LoadMoreView loadingview = null;
				// A null lstItems means no result has arrived yet, so the searching message is
				// shown; a non-null list means the result came back empty, so the not-found
				// message is shown.
				if ( lstItems == null )
				{
					view = loadingview = new LoadMoreView( _context, "正在查询周边小区" );
					loadingview.setBackgroundColor( 0xFFFFFFFF );
				}
				else
				{
					view = loadingview = new LoadMoreView( _context, "没有找到相关小区" );
					loadingview.setBackgroundColor( 0xFFFFFFFF );
				}
			}
			else
			{
				// With the flag off, a null item gets a plain LoadMoreView with no message.
				view = new LoadMoreView( _context );
			}
		}
		else
		{
			HAItemViewItem viewitem = null;
			// Only a recycled HAItemViewItem is reused; a LoadMoreView passed back as convertView
			// is discarded and a new row view is made.
			if ( convertView != null && convertView instanceof HAItemViewItem )
				viewitem = (HAItemViewItem)convertView;
			else
			{
				viewitem = new HAItemViewItem();
			}
			
			viewitem.item = item;
			view = viewitem;
		}
		return view;
	}
	
	/**
	 * Row view that keeps its own Paint objects and line heights, and repaints from the item field
	 * on each onDraw.
	 */
	class HAItemViewItem extends View
	{
		HAItem item;
		
		float fTextHeight = 0;
		float fTextHeight_sm = 0;
		Paint m_paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		Paint m_paintsm;
		
		public HAItemViewItem()
		{
			super(_context);
			
			m_paint.setTextSize( config.TextSize );
			// Line height is descent minus ascent, so it covers the full glyph extent of the
			// current text size.
			fTextHeight = m_paint.descent() - m_paint.ascent();
			
			m_paintsm = new Paint(Paint.ANTI_ALIAS_FLAG);
			m_paintsm.setTextSize( config.TextSize_sm );
			fTextHeight_sm = m_paintsm.descent() - m_paintsm.ascent();
		}
		
		// 按三行文字计算条目高度
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			int w = MeasureSpec.getSize(widthMeasureSpec);
			
			float paddingtop = fTextHeight / 3.f;
			// The height is 3p + h + 2hs, which equals 2h + 2hs because p = h/3; for example h =
			// 30 and hs = 24 give p = 10, text1 = 84 and a height of 108.
			float text1 = paddingtop * 2 + fTextHeight + (paddingtop / 2.f) + fTextHeight_sm + (paddingtop / 2.f);
			float text2 = text1 + fTextHeight_sm;
			
			setMeasuredDimension( w, (int)(text2) );
		}
		
		@Override
		protected void onDraw( Canvas canvas)
		{
			bg.setBounds( 0, 0, getWidth(), getHeight() );
			bg.draw( canvas );
			
			if ( item != null )
			{
				// 绘制文字
				float w = getWidth();
				float paddingtop = 0;
				paddingtop = fTextHeight / 3.f;
				
				float x = paddingtop;
				float y = paddingtop;
				// Width of a two-letter sample is kept free at the right edge for both name
				// truncation and right-aligned distance.
				float rightpadding = m_paint.measureText( "yY" );
				
				if ( item.name != null && item.name.length() > 0 )
				{
					String name = item.name;
					if ( item.imageurl != null && item.imageurl.length() > 0 )
					{
						name += "(图)";
					}
					m_paint.setColor( CLR_LIST_TITLE );
					
					float textwidth = m_paint.measureText( name );
					// If the full name does not fit, characters are dropped from the end of
					// item.name (the raw name, not the suffixed one), starting with 3, and an
					// ellipsis is added (plus the image marker when imageurl is set). For example
					// a 10-character name is tried as its first 7 characters plus the ellipsis,
					// then 6, and so on. If no length fits, the full name is drawn.
					if ( textwidth > w - x - rightpadding )
					{
						int cnt = 3;
						while ( cnt < item.name.length() )
						{
							String sub = item.name.substring( 0, item.name.length() - cnt );
							sub += ( item.imageurl != null && item.imageurl.length() > 0 ) ? "...(图)" : "...";
							
							textwidth = m_paint.measureText( sub );
							
							if ( textwidth <= w - x - rightpadding )
							{
								name = sub;
								break;
							}
							
							cnt ++;
						}
					}
					
					// Subtracting ascent (which is negative) moves the baseline down, so the top
					// of the text lands at y.
					canvas.drawText( name, x, y - m_paint.ascent(), m_paint );
				}
			
				y += fTextHeight;
				y += (paddingtop / 2.f);
				
				m_paintsm.setColor( CLR_LIST_DETAIL );
				float leftcolumnwidth = 0;
				
				// The address column starts at the width of a fixed sample district string plus a
				// space, so addresses line up whatever the district length.
				leftcolumnwidth = m_paintsm.measureText( "市南区东部部 " );
				
				if ( item.district != null && item.district.name != null && item.district.name.length() > 0 )
				{
					canvas.drawText( item.district.name, x, y - m_paintsm.ascent(), m_paintsm );
				}
				
				x += leftcolumnwidth;
				String addr = "";
				// A non-null address wins, even if it is empty, and in that case the street name
				// is not used. The street name is used only when address is null.
				if ( item.address != null )
					addr = item.address;
				else if ( item.street != null && item.street.name != null )
					addr += item.street.name;
				
				if ( addr.length() > 0 )
				{
					canvas.drawText( addr, x, y - m_paintsm.ascent(), m_paintsm );
				}
				
				if ( item.dist >= 0.01f )
				{
					// 距离右对齐，宽度按带单位的文字计算
					String sdist = "" + (int) item.dist + "米";
					// For a distance of 350.7 the text is 350 plus the unit. Its width sets x, so
					// the number and the unit together end at w minus rightpadding.
					float tw = m_paintsm.measureText( sdist );
					x = w - rightpadding - tw;
					
					sdist = "" + (int) item.dist;
					tw = m_paintsm.measureText( sdist );
					m_paintsm.setColor( CLR_LIST_MARK );
					canvas.drawText( sdist, x, y - m_paintsm.ascent(), m_paintsm );
					x += tw;
					m_paintsm.setColor( CLR_LIST_DETAIL );
					canvas.drawText( "米", x, y - m_paintsm.ascent(), m_paintsm );
				}
				
				y += fTextHeight_sm;
				y += (paddingtop / 2.f);
				// The third line restarts at the left padding.
				x = paddingtop;
				
				String sc;
				// A new-sale price above 0.01 replaces both the label and the value; otherwise the
				// plain sale price is shown.
				if ( item.newsaleprice > 0.01f )
					sc = "新盘：";
				else
					sc = "房价：";
				float sp;
				if ( item.newsaleprice > 0.01f )
					sp = item.newsaleprice;
				else
					sp = item.saleprice;
				
				float tw = m_paintsm.measureText( sc );
				canvas.drawText( sc, x, y - m_paintsm.ascent(), m_paintsm );
				x += tw;
				// Prices below 0.01 are treated as missing, so no number is drawn and the unit
				// text becomes a dash pair.
				if ( sp >= 0.01f )
				{
					String sprice = PriceFormat( formatType.SalePrice ).format( sp );
					m_paintsm.setColor( CLR_LIST_MARK );
					canvas.drawText( sprice, x, y - m_paintsm.ascent(), m_paintsm );
					x += m_paintsm.measureText( sprice );
				}
				String s;
				if ( sp >= 0.01f )
					s = "元/㎡";
				else
					s = "--";
				m_paintsm.setColor( CLR_LIST_DETAIL );
				canvas.drawText( s, x, y - m_paintsm.ascent(), m_paintsm );
				
				// The lease column always starts halfway across the width left of rightpadding,
				// whatever the width of the sale price.
				x = (w - rightpadding) / 2.f;
				tw = m_paintsm.measureText( "租金：" );
				canvas.drawText( "租金：", x, y - m_paintsm.ascent(), m_paintsm );
				x += tw;
				if ( item.leaseprice >= 0.01f )
				{
					String sprice = PriceFormat( formatType.LeasePrice ).format( item.leaseprice );
					m_paintsm.setColor( CLR_LIST_MARK );
					canvas.drawText( sprice, x, y - m_paintsm.ascent(), m_paintsm );
					x += m_paintsm.measureText( sprice );
				}
				if ( item.leaseprice >= 0.01f )
					s = "元/月/㎡";
				else
					s = "--";
				m_paintsm.setColor( CLR_LIST_DETAIL );
				canvas.drawText( s, x, y - m_paintsm.ascent(), m_paintsm );
			} 
		
		}
	}
}
