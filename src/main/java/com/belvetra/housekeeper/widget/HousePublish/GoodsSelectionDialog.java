/*
 * Shows a full-screen checklist of the goods names in DataType.GoodsStr and returns the checked
 * names joined by spaces. init builds one Holder per GoodsStr entry, in array order, so a list
 * position, an index into holders and an index into GoodsStr all refer to the same entry. Rows
 * read their label and check state from their Holder, and tapping a row flips that state and
 * redraws the list. setGoods clears the checks and then sets those named by an existing string.
 * The confirm button builds the result with getGoods, hands it to the listener if one is set, and
 * then cancels the dialog.
 */
package com.belvetra.housekeeper.widget.HousePublish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.lib.widgets.FullScreenDialog;

import java.util.Vector;

public class GoodsSelectionDialog extends FullScreenDialog {

	/**
	 * Receives the joined names of the checked entries, which is an empty string when nothing is
	 * checked.
	 */
	public interface OnGoodsSelectedListener {
		public void onGoodsSelected(String goods);
	}
	/**
	 * Holds the state for one row, its GoodsStr label and whether it is checked; row views are
	 * redrawn from it and keep no state of their own.
	 */
	private class Holder {
		public boolean isSelected = false;
		public String  text = null;
	}
	private String  splite;
	private OnGoodsSelectedListener listener;
	private Button sureBtn;
	private ListView list;
	private BaseAdapter adapter;
	/**
	 * Index-aligned with GoodsStr and with the list positions; its contents are filled once in
	 * init and later only have their isSelected flags changed.
	 */
	private Vector<Holder> holders = new Vector<Holder>();
	
	public GoodsSelectionDialog(Context context) {
		super(context);
		setContentView(R.layout.goods_select);
		init(context);
	}
	
	public void setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
		this.listener = listener;
	}
	
	private void init(Context cotext) {
		
		list = (ListView) findViewById(R.id.list);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		String[] arr = DataType.GoodsStr;
		int      len = arr.length;
		Holder   holder = null;
		
		
		for(int i = 0; i < len; i++) {
			holder = new Holder();
			holder.text = arr[i];
			holders.add(holder);
		}
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s = getGoods();
				// The listener runs before cancel(), so a caller's dismiss listener sees the
				// updated result already applied.
				if(listener != null)  listener.onGoodsSelected(s);
				cancel();
			}
		});
		
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				
				// The holder is looked up by position even for a recycled view, so a reused row
				// always gets the label and check image of its new position.
				final Holder holder = holders.elementAt(position);
				ImageButton chk;
				TextView    text;
				
				// Only a missing view is inflated; both branches then look up the same two
				// children so the recycled and new paths are filled alike.
				if(view == null) {
					LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = li.inflate(R.layout.layout_selectitem, null);
					chk = (ImageButton) view.findViewById(R.id.leftBtn);
					text = (TextView) view.findViewById(R.id.text);
				} else {
					chk = (ImageButton) view.findViewById(R.id.leftBtn);
					text = (TextView) view.findViewById(R.id.text);
				}
				
				chk.setTag(holder);
				text.setTag(holder);
				view.setTag(holder);
				
				text.setText(holder.text);
				
				if(holder.isSelected)  chk.setImageResource(R.drawable.btn_check_on_holo_light);
				else                   chk.setImageResource(R.drawable.btn_check_off_holo_light);

				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				// Returns the position itself, autoboxed to an Integer, not the holder.
				return position;
			}
			
			@Override
			public int getCount() {
				// Matches holders.size() as long as GoodsStr is the same array init iterated.
				return (DataType.GoodsStr == null) ? 0 : DataType.GoodsStr.length;
			}
		};
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Holder h = holders.elementAt(position);
				// Flips the flag in place; notifyDataSetChanged makes getView repaint the check
				// image from the new state.
				h.isSelected = !h.isSelected;
				adapter.notifyDataSetChanged();
			}
		});
		list.setAdapter(adapter);
	}
	
	/**
	 * Every holder is unchecked first, so entries missing from str end up cleared; each index
	 * returned by getGoodsArray is then used directly as a holder position, and a null result
	 * leaves all entries unchecked.
	 */
	public void setGoods(String str, String splite) {
		this.splite = splite;
		if(this.splite == null)  this.splite = "";
		int[] sels = DataType.getGoodsArray(str, splite);
		for(Holder h : holders) {
			h.isSelected = false;
		}
		if(sels != null) {
			int len = sels.length;
			Holder h = null;
			for(int i = 0; i < len; i++) {
				h = holders.elementAt(sels[i]);
				if(h != null)  h.isSelected = true;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Joins the checked labels in list order, adding a space after each one that is not the final
	 * holder. Example: with entries A, B, C and A and C checked, index 0 adds "A ", and index 2
	 * adds "C" with no space because it equals last, giving "A C".
	 */
	public String getGoods() {
		StringBuffer buf = new StringBuffer();
		int index = 0;
		int last = holders.size() - 1;
		for(Holder h : holders) {
			if(h.isSelected) {
				buf.append(h.text);
				if(index != last) buf.append(" ");
			}
			index++;
		}
		return buf.toString();
	}
}
