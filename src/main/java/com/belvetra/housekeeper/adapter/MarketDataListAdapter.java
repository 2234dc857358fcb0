/*
 * Shows a list of MarketDataLog records, one row per record with its location, a property/market
 * label and its addTime text. Rows reuse a ViewHolder kept in the view tag. Any exception during
 * binding is logged and the row is returned as it stands.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.MarketDataLog;
import com.belvetra.housekeeper.util.LC;

import java.util.List;

public class MarketDataListAdapter extends BaseAdapter {
	
	private static final String DATE_FORMAT = "yyyy.MM.dd";
	
	public static final int TYPE_ADD = 0;
	public static final int TYPE_ITEM = 0;
	
	private LayoutInflater inflater;  
	private List<MarketDataLog> mLogList;  
	private Context context;
	
	@SuppressWarnings("unused")
	private boolean isShenPi;
	@SuppressWarnings("unused")
	private int from;
	
	public MarketDataListAdapter(Context context,  
            List<MarketDataLog> list) {  
        // Only the application context is kept, and the inflater is taken from it once here for
        // all rows.
        this.context = context.getApplicationContext();  
        // The list is held by reference, so clearList empties the same list object the caller
        // passed in.
        this.mLogList = list;
        this.inflater = (LayoutInflater) this.context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    } 
	
	@Override
	public int getCount() {
		return mLogList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears the shared list and redraws, leaving getCount at 0.
	 */
	public void clearList(){
		this.mLogList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try{
			final ViewHolder holder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_market_log, null);
				holder = new ViewHolder();
	
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_prop = (TextView) convertView.findViewById(R.id.tv_prop);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
	
				convertView.setTag(holder);
			} else {  
				holder = (ViewHolder) convertView.getTag();  
			}
	
			MarketDataLog logEntity = mLogList.get(position); 
			
			// The label is the type name alone when saleOrlease is null or empty. Otherwise "/", a
			// price or rent word and "行情" are appended: type X with "forsale" gives "X/房价行情", and
			// any other non-empty value gives "X/租金行情".
			StringBuilder sb = new StringBuilder(logEntity.getPropTypeName());
			String saleOrlease = logEntity.getSaleOrlease();
			if (!TextUtils.isEmpty(saleOrlease)) {
				sb.append("/");
				if (saleOrlease.equals("forsale")) {
					sb.append("房价");
				} else {
					sb.append("租金");
				}
				sb.append("行情");
			}
			holder.tv_prop.setText(sb.toString());
			
			holder.tv_name.setText(logEntity.getLocation());
			holder.tv_time.setText(logEntity.getAddTime());
		
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_name;
		TextView tv_prop;
		TextView tv_time;
	}

}
