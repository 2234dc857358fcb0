/*
 * ListView for result lists of one Type. setListType builds a HouseSourceListAdapter, adds a
 * pull-to-refresh header and a "read more" footer, and installs click handlers. Refresh,
 * read-more, tap and long-press events are passed to the ActionListener together with the list's
 * Type. Each data change from the adapter sets the footer's visibility and resets the header.
 * setListType must run before refreshFooterStatus or any click, because adapter, header and footer
 * are created there.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.ui.HouseSourceListAdapter;
import com.lib.widgets.pullToRefresh.ListItemFoot;
import com.lib.widgets.pullToRefresh.ListItemHeader;
import com.lib.widgets.pullToRefresh.PullToRefreshOperator;

import java.util.List;

public class HouseSourceListView extends ListView {
	
	private HouseSourceListAdapter adapter;
	private Type type;
	PullToRefreshOperator operator;
	ListItemHeader header;
	private ListItemFoot footer;
	private ActionListener listener;
	/**
	 * Set on each long press and read back through getLastLongPressedItem; a plain tap does not
	 * clear it.
	 */
	private ResultItem longPressedItem;
	
	
	public ResultItem getLastLongPressedItem() {
		return longPressedItem;
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * This returns the HouseSourceListAdapter itself rather than the wrapper that ListView builds
	 * once header or footer views exist.
	 */
	@Override
	public HouseSourceListAdapter getAdapter() {
		return adapter;
	}
	
	public HouseSourceListView(Context context) {
		super(context);
	}

	public HouseSourceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HouseSourceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setListType(Type type) {
		// Only the first non-null call has any effect, so a list's type and adapter are fixed once
		// set.
		if (type == null || this.type != null) return;
		this.type = type;
		if (type == Type.TYPE_HA) {
			adapter = new HouseSourceListAdapter<>(getContext());
		} else if (type == Type.TYPE_LEASE) {
			adapter = new HouseSourceListAdapter<>(getContext());
		} else if (type == Type.TYPE_SALE) {
			adapter = new HouseSourceListAdapter<>(getContext());
		}
		if (adapter == null) return;
		
		adapter.setOnDataChangedListener(new HouseSourceListAdapter.OnDataChangedListener() {
			@Override
			public void onDataChanged(HouseSourceListAdapter adapter,  List items, int totalResult) {
				// The footer is shown while some items are loaded but fewer than totalResult; for
				// example, 20 of 57 shows it, and 57 of 57 or an empty list hides it.
				if(items != null && !items.isEmpty() && items.size() < totalResult){
					footer.showInfo(false);
				    footer.setVisibility(View.VISIBLE);
				}else{
				    footer.showInfo(false);
					footer.setVisibility(View.GONE);
				}
				header.resetSize(false);
				header.showProgress(false);
				header.hideAndAnim();
			}
		});
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		initPullToRefresh();
	    this.setAdapter(adapter);
		initListClickListener();
	}
	
	public Type getListType() {
		return type;
	}
	
	private void initPullToRefresh(){
	    header = new ListItemHeader(this);
		addHeaderView(header.getView());
	    header.setProgressText("downloadding");
	    header.setVisibility(View.GONE);
	    operator = new PullToRefreshOperator(this, header);
	    operator.setOnRefreshListener(new PullToRefreshOperator.OnRefreshNoticeListener(){
			public void onRefreshNotice(ListView list, ListItemHeader header){
				if(listener != null){
					listener.onRefreshRequest(type);
				}
			}
		});
		footer=new ListItemFoot(getContext());
	    addFooterView(footer);
	    footer.setVisibility(View.GONE);
	    footer.setOnButtonClickedListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null) {
					listener.onReadMoreRequest(type);
				}
				// After requesting more data, the footer switches to its loading display.
				footer.showInfo(true);
			}
		});	
	}
	public void refreshFooterStatus(boolean showLoadding){
		footer.showInfo(showLoadding);
		List<ResultItem> list =  adapter.getList();
		// The footer is shown only while it is not among the attached child views, and hidden only
		// while it is.
		if(list.size() < adapter.getTotalSize()){
			if(indexOfChild(footer) == -1){
				footer.setVisibility(View.VISIBLE);
			}
		}else if(indexOfChild(footer) != -1){
			footer.setVisibility(View.GONE);
		}

	}
		
	
	private void initListClickListener(){
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				try{
					List<ResultItem> list = adapter.getList();
					
					// position 0 is the pull-to-refresh header
					if (listener != null) {
						// Tapping the header gives list.get(-1), which throws, and the catch below
						// swallows it, so no callback fires; the footer row fails the same way.
						listener.onItemPressed(list.get(index - 1), type);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				try{
					List<ResultItem> list = adapter.getList();
					// Header and footer presses throw here, so longPressedItem keeps its earlier
					// value.
					longPressedItem = list.get(index - 1);
					if (listener != null) {
						listener.onItemLongPressed(longPressedItem, type);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed, so a registered context menu
				// can still open.
				return false;
			}
		});
	}
	
	public static enum Type {
		TYPE_HA, TYPE_LEASE, TYPE_SALE
	}
	
	/**
	 * Every callback receives the list's Type, so one listener can serve several lists.
	 */
	public interface ActionListener {
		public void onItemLongPressed(ResultItem item, Type type);
		public void onItemPressed(ResultItem item, Type type);
		public void onReadMoreRequest(Type type);
		public void onRefreshRequest(Type type);
	}
	
}
