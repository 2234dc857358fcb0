/*
 * Lists search results, one row per SearchHaEntity: one text view shows its haname and another
 * shows its city and region names joined by a single space. Rows are recycled through a ViewHolder
 * stored in the view's tag, and binding errors are logged instead of thrown.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.SearchHaEntity;
import com.belvetra.housekeeper.util.LC;

import java.util.ArrayList;
import java.util.List;

public class MapSearchAdapter extends BaseAdapter{

	/**
	 * Replaced by the list passed to the constructor, which is held by reference, so the caller's
	 * later changes appear after notifyDataSetChanged.
	 */
	private List<SearchHaEntity> list_all = new ArrayList<SearchHaEntity>();
	private LayoutInflater layoutInflater = null;

	@Override
	public int getCount() {
		return this.list_all.size();
	}

	public MapSearchAdapter(List<SearchHaEntity> list_all) {
		this.list_all = list_all;
	}

	/**
	 * Returns the position itself, not the entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The inflater is fetched lazily from the first parent's context and reused for later
		// rows.
		if (layoutInflater == null){
			layoutInflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		try{
			if (convertView == null){
				convertView = layoutInflater.inflate(R.layout.map_search_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tv_ha = (TextView) convertView.findViewById(R.id.tv_ha);
				viewHolder.tv_location = (TextView)convertView.findViewById(R.id.tv_location);
				convertView.setTag(viewHolder);
			}
			// Reused views already carry their holder in the tag.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			SearchHaEntity shEntity = list_all.get(position); 
			viewHolder.tv_ha.setText(shEntity.getHaname());
			viewHolder.tv_location.setText(shEntity.getCityname() + " " + shEntity.getRegionname());
			
		} catch (Exception e) {
			// After a failure the row is still returned, possibly half bound, or null if inflation
			// itself threw.
			e.printStackTrace();
			LC.e(e);
		}

		return convertView;
	}

	static class ViewHolder{
		TextView tv_ha;
		TextView tv_location;
	}

}
