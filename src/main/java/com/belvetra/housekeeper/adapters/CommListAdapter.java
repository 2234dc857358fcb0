/*
 * Shows a CommList as rows of a ListView and reports clicks on data rows and on footer rows to an
 * OnItemClickListener. applyAdapter attaches the adapter and click handler to a list, takes the
 * context from it, and removes the click handler from any previous list. The constructor goes
 * through applyAdapter, so a subclass that overrides it runs that code during construction. Row
 * views are built by the public static fillItemView, so they can also be built outside the
 * adapter.
 */
package com.belvetra.housekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.general.Data.SimpleIDTagInfo;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.CommSearchActivity;

public class CommListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	protected CommList commList;
	protected ListView list;
	protected Context context;

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener
	{
		public void onItemClicked(CommListAdapter commListAdapter,
				CommItem commItem);

		public void onFooterClicked(CommListAdapter commListAdapter,
				int footerIndex);
	}

	public CommListAdapter(ListView list)
	{
		applyAdapter(list);
	}

	public void applyAdapter(ListView list)
	{
		ListView lastList = this.list;
		this.list = list;

		if (list != null)
		{
			list.setOnItemClickListener(this);
			// The context comes only from the list, so with a null list it keeps its previous
			// value.
			context = list.getContext();
			if (list.getAdapter() != this)
			{
				list.setAdapter(this);
			}
		}

		// The old list loses its click handler only when it differs from the new one.
		if (lastList != null && lastList != this.list)
		{
			lastList.setOnItemClickListener(null);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	public ListView getList()
	{
		return list;
	}

	public void setData(CommList data)
	{
		this.commList = data;
		if (list != null)
		{
			this.notifyDataSetChanged();
		}
	}

	public CommList getData()
	{
		return commList;
	}

	@Override
	public int getCount()
	{
		return commList == null ? 0 : commList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return commList == null ? null : commList.getItemAt(position);
	}

	public CommItem getItemAt(int index)
	{
		// Unlike getItem, this casts the entry to CommItem.
		return commList == null ? null : (CommItem) commList.getItemAt(index);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CommItem item = getItemAt(position);
		return CommListAdapter.fillItemView(context, convertView, item);
	}

	public static View fillItemView(Context context, View convertView,
			CommItem item)
	{
		View v = convertView;
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.layout_commitem_search, null);
		}

		TextView title = (TextView) v.findViewById(R.id.textName);
		TextView detail = (TextView) v.findViewById(R.id.textDetail);

		if (item instanceof CommSearchActivity.CommItem_Loc)
		{
			// 定位地址
			CommSearchActivity.CommItem_Loc locItem = (CommSearchActivity.CommItem_Loc) item;
			// For a located address, the name is the title when present and the address becomes
			// the detail; without a name the address is the title and the detail is the fixed text
			// 地址已解析.
			title.setText(TextUtils.isEmpty(locItem.loc_name) ? locItem.loc_address
					: locItem.loc_name);
			detail.setText(TextUtils.isEmpty(locItem.loc_name) ? "地址已解析"
					: locItem.loc_address);
		}
		else
		{
			if (item.name != null)
			{
				title.setText(item.name);
			}
			// The detail is the district text followed by one space, then the address, each part
			// skipped when null or empty; a district of A and an address of B give 'A B'.
			StringBuffer sbDeatil = new StringBuffer();

			SimpleIDTagInfo info = item.district;

			if (info != null && info.text != null && info.text.length() != 0)
			{
				sbDeatil.append(info.text + " ");
			}

			if (item.address != null && item.address.length() != 0)
			{
				sbDeatil.append(item.address);
			}
			detail.setText(sbDeatil.toString());
		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// ListView positions count header rows first, then data rows, then footer rows.
		int headCount = list.getHeaderViewsCount();

		if (onItemClickListener != null && position >= headCount)
		{
			int count = getCount();
			int itemIndex = position - headCount;
			if (itemIndex < count)
			{
				// itemIndex is relative to this adapter's data, not to the wrapping header adapter
				CommItem item = getItemAt(itemIndex);
				if (item != null)
				{
					onItemClickListener.onItemClicked(this, item);
				}
			}
			else
			{
				// With one header and five items, position 6 gives itemIndex 5, which equals the
				// count, so footer 0 is reported.
				int footerIndex = itemIndex - count;
				if (footerIndex >= 0)
				{
					onItemClickListener.onFooterClicked(this, footerIndex);
				}
			}
		}
	}

}
