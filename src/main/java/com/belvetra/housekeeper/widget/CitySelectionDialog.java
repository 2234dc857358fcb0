/*
 * Shows a full-screen city picker that lists the cities of a PinyinCityList in an
 * ExpandableListView, either grouped by first letter or grouped by province. getCurrentList
 * chooses the vector for the current mode, and the adapter, the index listener and the scroll
 * listener all read through it. For that reason changeDisplayType must re-set the adapter and the
 * index texts after every mode change. Tapping a city button reports group text, city text, both
 * indexes and the mode to ActionListener.onItemSelected. hide(), cancel() and the back key all end
 * in dismiss(), which reports onCanceled; dismissal also nulls the views, and show() looks them up
 * again.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvetra.general.Data.PinyinCityList;
import com.belvetra.housekeeper.R;
import com.lib.Data.PinyinInfo;
import com.lib.util.lc;
import com.lib.widgets.FullScreenDialog;
import com.lib.widgets.IndexView;

import java.util.Vector;

public class CitySelectionDialog extends FullScreenDialog {
	/**
	 * True means letter groups from getCityCharList, false means province groups from
	 * getProvinces; the adapter, indexListener and the scroll listener all branch on it.
	 */
	private boolean 							isShowCity 					= false;
	/**
	 * Read only in init, which runs from the constructor, so it still holds its initial true value
	 * there.
	 */
	private boolean 							enableCreateIndoxor 		= true;
	/**
	 * When false, the back key is still consumed and the back button still clicks, but neither
	 * closes the dialog.
	 */
	private boolean 							enableKeyBack 				= true;
	/**
	 * Milliseconds left before HideThread hides the popup text; run() counts it down in 1000 ms
	 * steps.
	 */
	private int 								sleepTime 					= 0;
	/**
	 * Multiplier that keeps group and child ids apart, e.g. group 2 with child 3 gives getChildId
	 * 20003.
	 */
	private final int 							GROUPTIMES 					= 10000;
	private View 								dialogLayout;
	private Button 								provinceBtn;
	private Button 								cityBtn;
	/**
	 * Captured in init and restored after each setBackgroundResource, because setting a background
	 * drawable can replace a view's padding with the drawable's own padding.
	 */
	private int[] 								cityPadding 				= new int[4];
	private int[] 								provincePadding 			= new int[4];
	private ExpandableListView 					list;
	private BaseExpandableListAdapter 			adapter;
	private ImageButton 						backBtn;
	private IndexView 							indexView;
	/**
	 * One label per group of the current list, handed to indexView by changeDisplayType; null when
	 * the list is null or empty.
	 */
	private String[] 							indexStrArray;
	private IndexView.OnItemClickListener 		indexListener;
	private Handler 							hideHandler;
	private HideThread 							popupWindowHider;
	private TextView 							popupText;
	private ActionListener 						actionListener;
	private PinyinCityList 						cities;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Callbacks to the owner: dismissal, a tapped city with its group and child position plus the
	 * current mode, and the refresh button.
	 */
	public interface ActionListener {
		/**
		 * 取消
		 */
		public void onCanceled();

		/**
		 * 选择Item
		 */
		public void onItemSelected(String firstStr, String substr, int groupIndex, int subItemIndex, boolean isCities);

		/**
		 * 刷新
		 */
		public void onRefreshRequest();
	}

	public CitySelectionDialog(Context context) {
		super(context);
		// Maps a tapped index label to a group position in the list by a linear scan of the
		// current list.
		indexListener = new IndexView.OnItemClickListener() {
			@Override
			public void onItemClicked(String[] texts, int selectIndex) {
				try {
					// Rejects a null array, an index past the end and -1, the value used when no
					// label is selected.
					if (texts == null || selectIndex >= texts.length || selectIndex == -1) {
						return;
					}
					Vector<PinyinInfo> currentList = getCurrentList();
					String resultStr = texts[selectIndex];
					char firstChar = resultStr.charAt(0);

					if (currentList == null)
						return;
					int groupIndex = 0, j = 0;

					// Letter mode matches the first group whose firstChar equals the label's first
					// character; province mode needs an exact hanzi match. For example, labels {A,
					// B, C} with selectIndex 1 give 'B', and groups A, B, C give j = 1.
					if (isShowCity) {
						for (PinyinInfo itemInfo : currentList) {
							if (itemInfo.firstChar != firstChar) {
								j++;
							} else {
								break;
							}
						}
					} else {
						for (PinyinInfo itemInfo : currentList) {
							if (!itemInfo.hanzi.equals(resultStr)) {
								j++;
							} else {
								break;
							}
						}
					}

					groupIndex = j;

					// Brings the matched group to the top of the list and flashes its label in the
					// popup.
					list.setSelectedGroup(groupIndex);
					showPopupWindow(resultStr);
				} catch (Exception e) {
					e.printStackTrace();
					lc.e(e);
				}
			}
		};

		// Holds no copy of the data: every count and item is read live from getCurrentList, so a
		// mode switch takes effect as soon as the list asks again.
		adapter = new BaseExpandableListAdapter() {

			@Override
			public Object getGroup(int index) {
				return getGroupItem(index);
			}

			@Override
			public int getGroupCount() {
				Vector<PinyinInfo> currentList = getCurrentList();
				return currentList == null ? 0 : currentList.size();
			}

			@Override
			public long getGroupId(int index) {
				// Group 3 gets id 30000.
				return index * GROUPTIMES;
			}

			// One listener shared by every city button; it reads the Holder that getChildView
			// stores on the button, so the report always matches the row last bound.
			private View.OnClickListener cityClickedListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Holder hl = (Holder) v.getTag();
					if (actionListener != null) {
						actionListener.onItemSelected(hl.groupText, hl.text, hl.goupIndex, hl.childIndex, isShowCity);
					}
				}
			};

			@Override
			public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {

				// 展开所有Group
				if (!list.isGroupExpanded(groupIndex)) {
					list.expandGroup(groupIndex);
				}
				View itemView = null;

				// The first call inflates the group row; later calls rebind a recycled
				// convertView.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					itemView = inflater.inflate(R.layout.layout_cityitem_group, null);
				} else {
					itemView = convertView;
				}

				TextView txtView = (TextView) itemView.findViewById(R.id.text);
				PinyinInfo item = getGroupItem(groupIndex);

				if (item == null) {
					txtView.setText("");
				} else {
					// Letter mode shows the letter as the header, while province mode shows the
					// province name.
					if (isShowCity) {
						txtView.setText(item.firstChar + "");
					} else {
						txtView.setText(item.hanzi);
					}
				}
				return itemView;
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {
				// groupId already carries the ×10000 factor and childId comes from getChildId. For
				// example, group 3 child 2 gives 30000 × 10000 + 30002 = 300030002.
				return groupId * GROUPTIMES + childId;
			}

			@Override
			public long getCombinedGroupId(long groupId) {
				return groupId;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Returns 0 when the group is out of range or has no subItems.
				PinyinInfo groupItem = (PinyinInfo) getGroup(groupPosition);
				return groupItem != null && groupItem.subItems != null ? groupItem.subItems.size() : 0;
			}

			@Override
			public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
				Button txtView = null;
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.layout_cityitem, null);
					txtView = (Button) convertView.findViewById(R.id.text);
					txtView.setOnClickListener(cityClickedListener);
				} else {
					txtView = (Button) convertView.findViewById(R.id.text);
				}

				String subItemName = "";
				int subItemsCount = 0;
				Vector<PinyinInfo> currentList = getCurrentList();
				PinyinInfo groupItem = currentList.elementAt(groupIndex);
				// For a child index past the end, the name stays empty and the count stays 0,
				// which selects the single-item background below.
				if (groupItem != null && groupItem.subItems != null && groupItem.subItems.size() > childIndex) {
					subItemsCount = groupItem.subItems.size();
					PinyinInfo item = groupItem.subItems.elementAt(childIndex);
					subItemName = item.hanzi;
				}

				txtView.setText(subItemName);

				// Padding is snapshotted before the background swap and restored after it.
				int[] padding = new int[] { txtView.getPaddingLeft(), txtView.getPaddingTop(), txtView.getPaddingRight(), txtView.getPaddingBottom() };

				// Backgrounds chain the rows into one block: a lone child gets the hole shape;
				// with 4 children, index 0 gets top, index 3 gets bottom, and 1 and 2 get middle.
				if (subItemsCount <= 1) {
					txtView.setBackgroundResource(R.drawable.btn_cityitem_hole);
				} else {
					if (childIndex == 0) {
						txtView.setBackgroundResource(R.drawable.btn_cityitem_top);
					} else if (childIndex == subItemsCount - 1) {
						txtView.setBackgroundResource(R.drawable.btn_cityitem_bottom);
					} else {
						txtView.setBackgroundResource(R.drawable.btn_cityitem_middle);
					}
				}

				txtView.setPadding(padding[0], padding[1], padding[2], padding[3]);

				// A Holder is created once per button and then overwritten on every bind, so a
				// recycled button reports its current row.
				Holder hl = (Holder) txtView.getTag();
				if (hl == null) {
					hl = new Holder();
					txtView.setTag(hl);
				}
				hl.childIndex = childIndex;
				hl.goupIndex = groupIndex;
				hl.text = subItemName;
				// Uses the province name when the group has one and falls back to the letter
				// otherwise.
				if (groupItem.hanzi != null) {
					hl.groupText = groupItem.hanzi;
				} else {
					hl.groupText = groupItem.firstChar + "";
				}
				return convertView;
			}

			@Override
			public long getChildId(int groupIndex, int childIndex) {
				return groupIndex * GROUPTIMES + childIndex;
			}

			@Override
			public Object getChild(int groupIndex, int childIndex) {
				return getChildItem(groupIndex, childIndex);
			}

			class Holder {
				public String groupText = null;
				public String text = null;
				public int goupIndex = 0;
				public int childIndex = 0;
			}

			// Because observers are never stored, notifyDataSetChanged reaches no list;
			// changeDisplayType refreshes by calling setAdapter again instead.
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void onGroupExpanded(int groupPosition) {
			}

			@Override
			public void onGroupCollapsed(int groupPosition) {
			}

			@Override
			public boolean isEmpty() {
				Vector<PinyinInfo> currentList = getCurrentList();
				return currentList == null ? true : currentList.isEmpty();
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return true;
			}
		};

		// Created in the constructor, so handleMessage runs on that thread's looper; this lets
		// HideThread hide the TextView in msg.obj from its background thread.
		hideHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					TextView popupText = (TextView) msg.obj;
					if (popupText != null) {
						popupText.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		init(context);
	}

	/**
	 * Builds the view tree, wires the buttons, the list, the index view and the listeners, and
	 * then enters letter mode. An exception here, such as a missing view id, is logged and leaves
	 * the rest of the setup undone.
	 */
	private void init(Context context) {
		try {
			dialogLayout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_cityselect, null);
			setContentView(dialogLayout);

			indexView = (IndexView) findViewById(R.id.indexView);
			indexView.setType(IndexView.EType.Other);

			this.popupText = (TextView) findViewById(R.id.popupText);
			this.popupText.setVisibility(View.GONE);

			provinceBtn = (Button) findViewById(R.id.provinceBtn);
			cityBtn = (Button) findViewById(R.id.pinyinBtn);

			backBtn = (ImageButton) findViewById(R.id.backBtn);
			ImageButton forwardBtn = (ImageButton) findViewById(R.id.forwardBtn);

			forwardBtn.setImageResource(R.drawable.refresh_white);

			// Both paddings must be read before the first changeDisplayType swaps the button
			// backgrounds.
			cityPadding[0] = cityBtn.getPaddingLeft();
			cityPadding[1] = cityBtn.getPaddingTop();
			cityPadding[2] = cityBtn.getPaddingRight();
			cityPadding[3] = cityBtn.getPaddingBottom();

			provincePadding[0] = provinceBtn.getPaddingLeft();
			provincePadding[1] = provinceBtn.getPaddingTop();
			provincePadding[2] = provinceBtn.getPaddingRight();
			provincePadding[3] = provinceBtn.getPaddingBottom();

			// Dispatches on view id: the letter and province buttons switch modes, back closes
			// when enabled, and forward asks the owner to refresh.
			View.OnClickListener btnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();

					if (id == R.id.pinyinBtn) {
						changeDisplayType(true);
					} else if (id == R.id.provinceBtn) {
						changeDisplayType(false);
					} else if (id == R.id.backBtn) {
						if (enableKeyBack) {
							hide();
						}
					} else if (id == R.id.forwardBtn) {
						if (actionListener != null) {
							actionListener.onRefreshRequest();
						}
					}
				}
			};

			forwardBtn.setOnClickListener(btnClickListener);
			provinceBtn.setOnClickListener(btnClickListener);
			cityBtn.setOnClickListener(btnClickListener);
			backBtn.setOnClickListener(btnClickListener);

			list = (ExpandableListView) findViewById(R.id.list);
			list.setAdapter(adapter);

			// onCreateIndexor lets a subclass configure the index view before the click listener
			// is attached.
			if (enableCreateIndoxor) {
				indexView.setVisibility(View.VISIBLE);
				onCreateIndexor(indexView);
				indexView.setOnItemClickListener(indexListener);
			} else {
				indexView.setVisibility(View.GONE);
			}

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listview, View v, int index, long id) {

				}
			});

			// While the list is scrolling, shows the label of the group at the top; status
			// remembers the scroll state so that onScroll calls made while idle, such as those
			// from layout, are ignored.
			AbsListView.OnScrollListener listOnScrollListener = new AbsListView.OnScrollListener() {
				int status;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					status = scrollState;
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (status == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						return;
					if (firstVisibleItem >= 0) {
						// The expandable list returns either a group or a child PinyinInfo here.
						// In province mode a child is replaced by its parent, so the province name
						// is shown.
						PinyinInfo item = (PinyinInfo) view.getItemAtPosition(firstVisibleItem);
						String text = null;
						if (isShowCity) {
							text = new String(item.firstChar + "");
						} else {
							if (item.parent != null)
								item = item.parent;
							text = item.hanzi;
						}
						showPopupWindow(text);
					}
				}
			};

			list.setOnScrollListener(listOnScrollListener);

			// Runs after list and indexView are assigned, since changeDisplayType uses both.
			changeDisplayType(true);

			setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result = false;
					// The back key is always consumed, so the dialog's default back handling never
					// runs, whether or not the dialog closes.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (enableKeyBack) {
							hide();
						}
						result = true;
					}
					return result;
				}
			});

			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// After dismissal the views are released until show() looks them up again.
					// Calls in between that need list end in their catch blocks, and the popup
					// methods return early.
					if (list != null)
						list = null;
					popupText = null;
					if (popupWindowHider != null) {
						popupWindowHider.cancel();
						popupWindowHider = null;
					}
					dialogLayout = null;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	public void enableKeyBackCancel(boolean enable) {
		this.enableKeyBack = enable;
	}

	@Override
	public void hide() {
		dismiss();
	}

	@Override
	public void show() {
		// A null list means an earlier dismissal cleared the views; they are found again and the
		// mode is re-applied to restore the adapter and the index.
		if (list == null) {
			list = (ExpandableListView) findViewById(R.id.list);
			popupText = (TextView) findViewById(R.id.popupText);
			changeDisplayType(isShowCity);
		}
		super.show();
	}

	@Override
	public void cancel() {
		// super.cancel() dismisses through the overridden dismiss(), so onCanceled is
		// reported from there.
		super.cancel();
	}

	@Override
	public void dismiss() {
		// onCanceled fires on every dismissal, including one the owner makes right after
		// onItemSelected.
		super.dismiss();
		try {
			if (actionListener != null) {
				actionListener.onCanceled();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new list always resets the dialog to letter mode.
	 */
	public void setCityList(PinyinCityList list) {
		this.cities = list;
		this.changeDisplayType(true);
	}

	/***
	 * 获取Group中的组
	 */
	public PinyinInfo getGroupItem(int index) {
		// Returns null when no list is set; an index out of range throws inside elementAt and is
		// logged, and null is returned.
		PinyinInfo result = null;
		try {
			Vector<PinyinInfo> currentList = getCurrentList();
			result = currentList == null ? null : currentList.elementAt(index);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
		return result;
	}

	public PinyinInfo getChildItem(int groupIndex, int childIndex) {
		PinyinInfo result = null;
		PinyinInfo group = this.getGroupItem(groupIndex);
		if (group != null) {
			Vector<PinyinInfo> list = group.subItems;
			if (list != null && childIndex < list.size()) {
				result = list.elementAt(childIndex);
			}
		}
		return result;
	}

	/**
	 * 更改展示的类型
	 * 
	 * @param isPinYin
	 */
	private void changeDisplayType(boolean isPinYin) {
		// Recolors the segmented buttons, rebuilds the index labels, restores padding and re-sets
		// the adapter. For example, letter groups A, B, C give labels [A, B, C], and province
		// groups give their names.
		try {
			isShowCity = isPinYin;

			indexStrArray = null;

			if (isPinYin) {
				cityBtn.setBackgroundResource(R.drawable.roundrect_left_press);
				provinceBtn.setBackgroundResource(R.drawable.bg_roundrect_right);
			} else {
				cityBtn.setBackgroundResource(R.drawable.bg_roundrect_left);
				provinceBtn.setBackgroundResource(R.drawable.roundrect_right_press);
			}

			Vector<PinyinInfo> currentList = getCurrentList();
			if (currentList != null && !currentList.isEmpty()) {
				indexStrArray = new String[currentList.size()];
				int i = 0;

				if (isPinYin) {
					for (PinyinInfo itemInfo : currentList) {
						indexStrArray[i] = new String(itemInfo.firstChar + "");
						i++;
					}
				} else {
					for (PinyinInfo itemInfo : currentList) {
						indexStrArray[i] = itemInfo.hanzi;
						i++;
					}
				}
			}

			cityBtn.setPadding(cityPadding[0], cityPadding[1], cityPadding[2], cityPadding[3]);
			provinceBtn.setPadding(provincePadding[0], provincePadding[1], provincePadding[2], provincePadding[3]);

			list.setAdapter(adapter);
			indexView.setExternTexts(indexStrArray);
			indexView.requestLayout();

		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * 初始化IndexView
	 * 
	 * @param indexor
	 */
	protected void onCreateIndexor(IndexView indexor) {
	}

	/**
	 * Null until setCityList is called, which every caller treats as an empty list.
	 */
	public Vector<PinyinInfo> getCurrentList() {
		return cities == null ? null : (isShowCity ? cities.getCityCharList() : cities.getProvinces());
	}

	public TextView getPopUpText() {
		return this.popupText != null ? this.popupText : null;
	}

	/**
	 * Does nothing when the index is out of range or the popup view has been released by
	 * dismissal.
	 */
	public void showPopupWindow(String[] texts, int selectionIndex) {
		if (texts != null && selectionIndex >= 0 && selectionIndex < texts.length && this.popupText != null) {
			this.popupText.setText(texts[selectionIndex]);
			showPopupText();
		}
	}

	public void showPopupWindow(String content) {
		if (content == null || this.popupText == null)
			return;
		this.popupText.setText(content);
		showPopupText();
	}

	private void showPopupText() {
	}

	/**
	 * Counts sleepTime down in the background and then asks hideHandler to hide the popup text;
	 * running prevents a second super.start() while the flag is set.
	 */
	private class HideThread extends Thread {
		private boolean running = false;

		@Override
		public void start() {
			if (!running) {
				running = true;
				super.start();
			}
		}

		public void cancel() {
			// Clears the dialog's reference only if it still points to this thread, so a newer
			// hider is left alone.
			running = false;
			if (CitySelectionDialog.this.popupWindowHider == this)
				CitySelectionDialog.this.popupWindowHider = null;
		}

		@Override
		public void run() {
			// Sleeps in whole seconds: a sleepTime of 2500 sleeps three times (2500, 1500, 500,
			// then -500) and is then reset to 0.
			try {
				while (sleepTime > 0) {
					Thread.sleep(1000);
					sleepTime -= 1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sleepTime = 0;
			cancel();

			if (hideHandler != null) {
				// The hide request is posted to the handler so the TextView is changed on the
				// handler's thread, not on this one.
				Message msg = hideHandler.obtainMessage();
				msg.obj = popupText;
				hideHandler.sendMessage(msg);
			}

			if (popupWindowHider == this)
				popupWindowHider = null;
		}
	}
}
