/*
 * Shows a full-screen popup built from pop_grid, with a title and a grid of icon-and-text items.
 * Each item is a map holding an Integer drawable id under "item_image" and text under "item_text".
 * setGridData creates the adapter on its first call and replaces its data after that. Tapping the
 * root view or any item dismisses the popup, unless setOnItemClickListener has swapped out the
 * item handler.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetra.housekeeper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹出的图标和文字列表 点击弹窗外部时隐藏弹窗 布局文件：pop_grid.xml
 */
public class PopGridView {
	/**
	 * Application context, so the layout is inflated without an activity theme, and the adapter
	 * never holds an activity.
	 */
	private Context mContext;
	private View mRootView;
	private TextView mTextView;
	private LinearLayout bottom;

	/**
	 * Each PopGridView has its own grid. setItemNum and getGridView act on this instance's grid.
	 */
	private GridView mGridView;
	private PopupWindow mPopWindow;

	public PopGridView(Context context) {
		this(context, null);
	}

	public PopGridView(Context context, List<HashMap<String, Object>> data) {
		mContext = context.getApplicationContext();
		createView();
		setViewClickListener();
		setGridData(data);
	}

	public boolean isShowing() {
		if (mPopWindow == null)
			return false;
		return mPopWindow.isShowing();
	}

	public void dismiss() {
		if (mPopWindow != null)
			mPopWindow.dismiss();
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mPopWindow != null)
			mPopWindow.showAtLocation(parent, gravity, x, y);
	}

	private void createView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_grid, null);
		bottom = (LinearLayout) mRootView.findViewById(R.id.bottom);
		mTextView = (TextView) mRootView.findViewById(R.id.pop_grid_title);
		mGridView = (GridView) mRootView.findViewById(R.id.pop_grid_gridView);

		// The popup fills the screen, so a tap outside the content lands on the root view, whose
		// click listener dismisses it. The background drawable is set together with
		// outside-touchable and focusable so that the popup can handle touches and keys.
		mPopWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Sets the column count of this instance's grid.
	 */
	public void setItemNum(int num) {
		mGridView.setNumColumns(num);
	}

	private void setViewClickListener() {
		// This is the default item handler and only dismisses; setOnItemClickListener replaces it.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
			}
		});

	}

	public View getRootView() {
		return mRootView;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setTitle(CharSequence text) {
		mTextView.setText(text);
	}

	/**
	 * Null data leaves the current items. On the first call the adapter keeps the caller's list
	 * itself; later calls refill that list in place through setData.
	 */
	public void setGridData(List<HashMap<String, Object>> data) {
		if (data == null)
			return;

		PopGridAdapter adapter = (PopGridAdapter) mGridView.getAdapter();
		if (adapter == null) {
			adapter = new PopGridAdapter(mContext, data);
			mGridView.setAdapter(adapter);
		} else {
			adapter.setData(data);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * This replaces the default dismiss handler, so a listener that should close the popup must
	 * call dismiss itself.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	public class PopGridAdapter extends BaseAdapter {
		private boolean isNight = false;
		private List<HashMap<String, Object>> mData;
		private LayoutInflater mInflater;

		public PopGridAdapter(Context context, List<HashMap<String, Object>> data) {
			mData = data;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createViewFromResource(position, convertView, parent, R.layout.pop_grid_item);
		}

		/**
		 * The list given to the constructor is kept and changed in place, so this empties and
		 * refills the caller's list. The new data is copied before clearing, so passing that same
		 * list back keeps its items.
		 */
		public void setData(List<HashMap<String, Object>> data) {
			if (mData == null)
				mData = new ArrayList<HashMap<String, Object>>();

			List<HashMap<String, Object>> copy = new ArrayList<HashMap<String, Object>>(data);
			mData.clear();
			mData.addAll(copy);
			notifyDataSetChanged();
		}

		private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
			View v;
			// Recycled cells are reused, and only the first inflation of a cell builds its holder.
			if (convertView == null) {
				v = mInflater.inflate(resource, parent, false);
			} else {
				v = convertView;
			}

			bindView(position, v);
			return v;
		}

		private void bindView(int position, View view) {
			GridItemHolder holder = (GridItemHolder) view.getTag();
			if (holder == null) {
				holder = new GridItemHolder();
				holder.itemImage = (ImageView) view.findViewById(R.id.pop_gird_item_image);
				holder.itemText = (TextView) view.findViewById(R.id.pop_gird_item_text);

				view.setTag(holder);
			}

			Map<String, Object> itemData = mData.get(position);

			// A null entry returns early, leaving a recycled cell with what it showed before.
			if (itemData == null)
				return;

			// Throws if "item_image" is not an Integer or "item_text" is missing.
			holder.itemImage.setImageResource((Integer) itemData.get("item_image"));
			holder.itemText.setText(itemData.get("item_text").toString());
		}

		class GridItemHolder {
			ImageView itemImage;
			TextView itemText;
		}

		/**
		 * Stores the flag and redraws every visible cell.
		 */
		public void onNightModeChange(boolean night) {
			isNight = night;
			notifyDataSetChanged();
		}

	}
}
