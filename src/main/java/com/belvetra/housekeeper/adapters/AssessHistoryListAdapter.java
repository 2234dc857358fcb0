/*
 * Binds a list of assessment history records to a ListView, drawing one row per record with its
 * date, total price and unit price, and passing row clicks and long presses to an ActionListener.
 * The constructor attaches the adapter and its click handlers to the list at once. Records can be
 * given then or later through setRecords, which refreshes the list only when one is held. The
 * issalse flag, set through setSalse, chooses between two price formats while rows are drawn.
 */
package com.belvetra.housekeeper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

import java.util.Vector;

public class AssessHistoryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener
{
	private Vector<AssessHistoryRecord> records;
	protected Context context;
	private ListView list;
	private ActionListener listener;

	/**
	 * 1 selects the sale format in getView; any other value selects the lease format.
	 */
	private int issalse = 1;  
	

	public interface ActionListener
	{
		public void onRecordLongClicked(AssessHistoryListAdapter adapter,
				AssessHistoryRecord record);

		public void onRecordClicked(AssessHistoryListAdapter adapter,
				AssessHistoryRecord record);
	}

	protected AssessHistoryListAdapter()
	{

	}

	public AssessHistoryListAdapter(Context context, ListView list)
	{
		if (context == null)
		{
			throw new NullPointerException("can not create "
					+ "AssessHistoryListAdapter" + ", param context is null!");
		}

		this.context = context;
		this.list = list;
		// At this point this.list already equals list, so bindList clears that list's adapter and
		// then sets it back to this adapter.
		bindList(list);

	}

	public AssessHistoryListAdapter(Context context, ListView list,
			Vector<AssessHistoryRecord> records)
	{
		this(context, list);
		setRecords(records);
	}
	public void setSalse(int salse){
		issalse = salse;
	}

	public void bindList(ListView list)
	{
		if (this.list != null)
		{
			if (this.list.getAdapter() != null)
			{
				this.list.setAdapter(null);
			}
		}

		if (list != null)
		{
			list.setAdapter(this);
			list.setOnItemClickListener(this);
			list.setOnItemLongClickListener(this);
		}
	}

	public void setActionListener(ActionListener listener)
	{
		this.listener = listener;
	}

	public void setRecords(Vector<AssessHistoryRecord> records)
	{
		this.records = records;
		if (list != null)
		{
			this.notifyDataSetChanged();
		}
	}
	public String wanyuan;
	@Override
	public int getCount()
	{

		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position)
	{
		return records != null && !records.isEmpty() ? records
				.elementAt(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.layout_assesshistory_item, null);
			
		}
		TextView titleText = (TextView) v.findViewById(R.id.textDate);
		TextView totalPricevalueText = (TextView) v.findViewById(R.id.textTotalPriceValue); 
		TextView singlePriceText = ((TextView) v.findViewById(R.id.textSinglePriceValue));

		AssessHistoryRecord r = records.elementAt(position);
		if (r.date != null)
		{
			titleText.setText(r.date);
		} 
		if(issalse == 1){
			 
			// The cast happens before the integer division, so the total is cut to whole
			// ten-thousands: a total of 1,259,999 gives 125 and shows as 125, formatted by
			// getFormatedNumber, plus 万元, while 8,000 gives 0 and falls back to the full 8000 plus
			// 元.
			int yuan= (int) r.totalPrice/10000;
			wanyuan = StringToolkit.getFormatedNumber(yuan, true);
			String str= yuan > 0 ? StringToolkit.getFormatedNumber(yuan, true)+"万元" : StringToolkit.getFormatedNumber((int) r.totalPrice, true)+"元";
 			totalPricevalueText.setText(str);
			
			singlePriceText.setText(StringToolkit.getFormatedNumber((int) r.singlePrice, true)+context.getString(R.string.unitSalePrice));
		}else{
			// The lease format shows the whole totals with the lease unit strings and no
			// ten-thousand scaling.
			totalPricevalueText.setText(StringToolkit.getFormatedNumber((int) r.totalPrice, true)+context.getString(R.string.unitLeasePrice));
			singlePriceText.setText(StringToolkit.getFormatedNumber((int) r.singlePrice, true)+context.getString(R.string.unitLeaseSinglePrice));
		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The list position is mapped through GeneralToolkit to a record index; a negative result,
		// no listener or no records means the click is ignored.
		int pos = GeneralToolkit.getListSelectedIndex(list, position);
		if (listener != null && pos >= 0 && records != null)
		{
			listener.onRecordClicked(this, records.elementAt(pos));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		int pos = GeneralToolkit.getListSelectedIndex(list, position);
		if (listener != null && pos >= 0 && records != null)
		{
			listener.onRecordLongClicked(this, records.elementAt(pos));
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
}
