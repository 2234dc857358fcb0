/*
 * Binds a list of ResultItem subtypes to rows inflated from the house_source_item layout. Rows are
 * filled in according to whether each entry is an HAItem, a LeaseItem or a SaleItem. setList,
 * append and clear change an internal list. Each one then calls notifyDataSetChanged and, if a
 * listener is set, OnDataChangedListener. totalSize holds a count supplied by the caller, and
 * getCount reports only the rows actually held. Prices are shown as SpannableStrings that colour
 * the number with the red span and the label and unit with the grey one, using colours read from
 * resources in the constructor.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.fytmobile.Data.HAItem;
import com.belvetra.fytmobile.Data.LeaseItem;
import com.belvetra.fytmobile.Data.PriceStringFormator;
import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.SaleItem;
import com.fytlib.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HouseSourceListAdapter< T > extends BaseAdapter
{
	@SuppressWarnings("rawtypes")
	private OnDataChangedListener dataChangelistener;
	/**
	 * The adapter owns this list, and setList copies into it, so later changes to the caller's
	 * list do not affect the rows shown.
	 */
	private List< T > list = new ArrayList< T >();
	/**
	 * Stored as given by setList or append and never derived from list.size(); clear leaves it
	 * unchanged.
	 */
	private int totalSize = 0;
	private Context context;
	
	ForegroundColorSpan red;
	ForegroundColorSpan hui;

	public HouseSourceListAdapter(Context context)
	{
		this.context = context;
		int redcolor = context.getResources().getColor( R.color.houseitem_textred );
		int normal = context.getResources().getColor( R.color.houseitem_text1 );
		red = new ForegroundColorSpan( redcolor );
		hui = new ForegroundColorSpan( normal );
	}
	
	@SuppressWarnings("rawtypes")
	public void setOnDataChangedListener(OnDataChangedListener listener)
	{
		dataChangelistener = listener;
	}

	/**
	 * Replaces the contents; a null list leaves the adapter empty, but totalSize is still updated
	 * and the listener still fires, receiving that null.
	 */
	public void setList(List< T > list, int totalSize)
	{
		this.list.clear();
		
		if ( list != null )
		{
			this.list.addAll( list );
		}
		
		this.totalSize = totalSize;
		notifyDataSetChanged();

		// The listener receives the list passed in, not the adapter's internal copy.
		if (dataChangelistener != null)
		{
			dataChangelistener.onDataChanged( this, list, totalSize);
		}
	}

	public List< T > getList()
	{
		return list;
	}

	public void append(List< T > list, int totalSize)
	{
		// A null list changes nothing at all, not even totalSize, and no notification is sent.
		if (list != null)
		{
			this.totalSize = totalSize;
			this.list.addAll( list );
			notifyDataSetChanged();
			if ( dataChangelistener != null )
			{
				dataChangelistener.onDataChanged( this, list, totalSize );
			}
		}
	}

	/**
	 * The listener receives the now-empty internal list and the old totalSize.
	 */
	public void clear()
	{
		this.list.clear();
		notifyDataSetChanged();
		if (dataChangelistener != null)
		{
			dataChangelistener.onDataChanged(this, list, totalSize);
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LinearLayout layout = null;
		// A recycled view is assumed to be the LinearLayout inflated here, and its children are
		// looked up again on every bind.
		if (view == null)
		{
			LayoutInflater lif = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout)lif.inflate(R.layout.house_source_item, null, false );
			view = layout;
		}
		else
		{
			layout = (LinearLayout) view;
		}
		
		TextView title = (TextView )layout.findViewById( R.id.title );
		TextView text1_1 = (TextView )layout.findViewById( R.id.text_l1r1 );
		TextView text1_2 = (TextView )layout.findViewById( R.id.text_l1r2 );
		TextView text1_3 = (TextView )layout.findViewById( R.id.text_l1r3 );
		
		TextView text2_1 = (TextView )layout.findViewById( R.id.text_l2r1 );
		TextView text2_2 = (TextView )layout.findViewById( R.id.text_l2r2 );
		TextView text2_3 = (TextView )layout.findViewById( R.id.text_l2r3 );
		T item = list.get( position );
		// Every entry must be a ResultItem, or this cast throws; the name, district and ha fields
		// come from it.
		ResultItem ri = (ResultItem )item;
	// ============赋值开始==========	
		if ( ri.name == null || ri.name.length() == 0 )
		{
			title.setVisibility( View.GONE );
		}
		else
		{
			title.setVisibility( View.VISIBLE );
			title.setText( ri.name );
		}
		if ( ri.district != null && ri.district.name != null && ri.district.name.length() != 0 )
			text1_1.setText( ri.district.name );
		else
			text1_1.setText( "--" );
			
		// Restored on every bind because HAItem rows hide these two columns, and a recycled view
		// may come from such a row.
		text1_3.setVisibility( View.VISIBLE );
		text2_3.setVisibility( View.VISIBLE );
		if ( item instanceof HAItem )
		{
			HAItem ha = ri.ha;
			if ( ha == null || ha.name == null || ha.name.length() == 0 )
				text1_2.setText( "--" );
			else
				text1_2.setText( ha.name );
			 
			 
			text1_3.setVisibility( View.GONE );
			text2_3.setVisibility( View.GONE );
			
			text2_1.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
			text2_2.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
			if ( ha != null && ha.saleprice > 0 )
			{
				DecimalFormat fm = PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SalePrice);
				String price = fm.format( ha.saleprice );
				String text = "房价 : " + price + "元/㎡";
				SpannableString ss = new SpannableString( text );
				// The label occupies the first 5 characters, so the grey span covers 0 to 4 and
				// the red span starts at 5. The unit is the last 3 characters. For a price of
				// 12,000 the text has 14 characters and red covers 5 to 11.
				ss.setSpan( hui, 0, 4, 0 );
				ss.setSpan( red, 5, text.length() - 3, 0 );
				// A fresh span is created for the unit because setting the same span object again
				// on a Spannable moves it instead of adding a second range.
				ss.setSpan( new ForegroundColorSpan( hui.getForegroundColor() ), text.length() - 3, text.length(), 0 );
				text2_1.setText( ss ); 
			}
			else
				text2_1.setText( "房价 : --" );
			
			if ( ha != null && ha.leaseprice > 0 )
			{
				DecimalFormat fm = PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SalePrice);
				String price = fm.format( ha.leaseprice );
				String text = "租金 : " + price + "元/㎡";
				SpannableString ss = new SpannableString( text );
				ss.setSpan( hui, 0, 4, 0 );
				ss.setSpan( red, 5, text.length() - 3, 0 );
				ss.setSpan( new ForegroundColorSpan( hui.getForegroundColor() ), text.length() - 3, text.length(), 0 );
				text2_2.setText( ss ); 
			}
			else
				text2_2.setText( "租金 : --" );
		} 
		else if ( item instanceof LeaseItem )
		{
			 LeaseItem li = (LeaseItem)item; 
			
			if ( li.ha == null || li.ha.name == null )
				text1_2.setText( "--" );
			else
				text1_2.setText( li.ha.name );
			
			DecimalFormat fm = PriceStringFormator.PriceFormat(PriceStringFormator.formatType.LeasePrice);
			String price = fm.format( li.price );
			// 去掉价格末尾的小数部分
			int index = price.lastIndexOf( ".00" );
			if ( index == -1 )
			{
				index = price.lastIndexOf( ".0" );
			}
			
			if ( index != -1 )
			{
				if ( index == price.length() - 3 )
				{
				}
				price = price.substring( 0, index );
			}
			if ( ri.name != null )
			{
				String text = price + "元";
				// Commas are removed before searching, so the formatted price 1,500 matches 1500
				// plus the currency unit inside the name.
				text = text.replaceAll( ",", "" );
				index = ri.name.indexOf( text );
				// When the price text is found in the name, the title is shortened to the part
				// before it; otherwise the full name set earlier stays.
				if ( index != -1 )
				{
					title.setText( ri.name.substring( 0, index ) );
				}
			}
			String text = price + "元/月";
			SpannableString ss = new SpannableString(text);  
			// The red span covers only the number, and the grey span covers the per-month unit.
			ss.setSpan( red, 0, price.length(), 0 );  
			ss.setSpan( hui, price.length(), text.length(), 0 );  
			text1_3.setText( ss );
			
			if ( li.areasize > 0 )
				text2_1.setText( "" + li.areasize + "㎡" );
			else
				text2_1.setText( "--" );
			if ( li.floor == null || li.floor.length() == 0 )
				text2_2.setText( "--" );
			else
				text2_2.setText( li.floor + "楼" );
			if ( li.altpublishtime == null || li.altpublishtime.length() == 0 )
				text2_3.setText( "--" );
			else
				text2_3.setText( li.altpublishtime );
		} 
		else  if ( item instanceof SaleItem )
		{
			SaleItem si = (SaleItem)item; 
			
			if ( si.ha == null || si.ha.name == null )
				text1_2.setText( "--" );
			else
				text1_2.setText( si.ha.name );
			
			DecimalFormat fm = PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SalePrice);
			String price = fm.format( si.price );
			if ( ri.name != null )
			{
				String text;
				// Whole-number prices are searched as plain integers, for example 120.0 as 120
				// followed by the unit. Other prices use the formatted text, which keeps any
				// grouping commas.
				if ( si.price - (int) si.price == 0 )
				{
					text = Integer.toString( (int) si.price ) + "万元";
				}
				else
					text = price + "万元";
				
				int index = ri.name.indexOf( text );
				if ( index != -1 )
				{
					title.setText( ri.name.substring( 0, index ) );
				}
			}
			// The price column uses the formatted price here even when the title search used the
			// integer form.
			String text = price + "万"; 
			SpannableString ss = new SpannableString(text);  
			ss.setSpan( red, 0, price.length(), 0 );  
			ss.setSpan( hui, price.length(), text.length(), 0 );  
			text1_3.setText( ss );
			
			if ( si.areasize > 0 )
				text2_1.setText( "" + si.areasize + "㎡" );
			else
				text2_1.setText( "--" );
			if ( si.floor == null || si.floor.length() == 0 )
				text2_2.setText( "--" );
			else
				text2_2.setText( si.floor + "楼" );
			if ( si.altpublishtime == null || si.altpublishtime.length() == 0 )
				text2_3.setText( "--" );
			else
				text2_3.setText( si.altpublishtime );
		}
		// =========结束===========
		
		return view;
	}

	@SuppressWarnings("rawtypes")
	public interface OnDataChangedListener
	{
		void onDataChanged(HouseSourceListAdapter adapter, List list,
				int totalSize);
	}
}
