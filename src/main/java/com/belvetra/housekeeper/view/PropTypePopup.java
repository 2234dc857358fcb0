/*
 * Drop-down list of three property types built on a PopupWindow. Tapping a row closes the popup
 * and reports that row's index to the listener. The listener is also the Context used to inflate
 * the layout, so it must be a Context. Build it once, then call showAsDropDown with an anchor
 * view.
 */
package com.belvetra.housekeeper.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.LC;

public class PropTypePopup {
	private PopupWindow popupWindow;
	
	public PropTypePopup(final PropTypeClickListener listener) {
         try {
        	 // If the listener is not a Context, this cast throws; the exception is caught and
        	 // printed, and popupWindow stays null.
        	 LinearLayout layout = (LinearLayout) LayoutInflater.from((Context)listener).inflate(R.layout.popmenu_search, null);
        	 ListView listView = (ListView) layout.findViewById(R.id.lv_select);
        	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// The popup is dismissed before the callback runs; the index is the row
    				// position, 0 to 2, in houses order.
    				dismiss();
    				if (listener != null) {
    					listener.onPropTypeClick(position);
    				}
    			}
    		});
    		
    		baseAdapter = new myBaseAdapter();
    		listView.setAdapter(baseAdapter);
         // Fixed width of 300 pixels, with the height wrapping the list.
         popupWindow = new PopupWindow(layout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
         popupWindow.setBackgroundDrawable(new BitmapDrawable());
         popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

             @Override
             public void onDismiss() {
               
             }
         });
        }catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

   public void showAsDropDown(View view) {
       try {
    	   	popupWindow.showAsDropDown(view);
       		// Focus and outside-touch dismissal are set after showing, so update() is needed to
       		// apply them to the window already on screen.
       		popupWindow.setFocusable(true);
       		popupWindow.setOutsideTouchable(true);
       		popupWindow.update();
       }catch (Exception e) {
		e.printStackTrace();
       }
   }

   public void dismiss() {
       popupWindow.dismiss();
   }
	
	/**
	 * Static adapter over the static houses array; getItem returns the position itself, not the
	 * label.
	 */
	static class myBaseAdapter extends BaseAdapter {
		

		@Override
		public int getCount() {
			return houses != null ? houses.length : 0;
		}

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
			try {
				ViewHolder holder = null;
				// Rows are reused: a row is inflated only when convertView is null, and its
				// ViewHolder keeps the title view so reuse skips findViewById.
				if (convertView == null) {
					LayoutInflater inflate = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflate.inflate(R.layout.listview_item_search, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(houses[position]);
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView title;//标题
	}
	/**
	 * Row labels in display order; onPropTypeClick gets a position in this array.
	 */
	private static String[] houses = new String[] { "住宅", "商铺", "办公" };
	private myBaseAdapter baseAdapter;
	
	public interface PropTypeClickListener {
		void onPropTypeClick(int index);
	}
}
