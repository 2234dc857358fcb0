package com.lib.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 搜索栏: 输入框(右侧带进度圈)和其下方可展开的提示列表.
 * 文字变化和提示项的点击通过ActionListener报告.
 */
public class ExpandableSearchView extends LinearLayout {

	public interface ActionListener {
		public void onSearchItemClicked(ListView listView, int index);

		public void onSearchTextChanged(String text, boolean changeByInput);
	}

	private EditText input;
	private ProgressBar progress;
	private ListView searchList;
	private BaseAdapter adapter;
	private boolean hideWhenEmpty;
	private ActionListener listener;
	/** False while setInputText changes the text, so the listener can tell it from typing. */
	private boolean changeByInput = true;

	public ExpandableSearchView(Context context) {
		super(context);
		init(context);
	}

	public ExpandableSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		input = new EditText(context);
		input.setSingleLine(true);
		bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		searchList = new ListView(context);
		searchList.setVisibility(View.GONE);
		addView(searchList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null)
					listener.onSearchTextChanged(s.toString(), changeByInput);
			}
		});
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null)
					listener.onSearchItemClicked(searchList, position);
			}
		});
	}

	public EditText getInputEdit() {
		return input;
	}

	/**
	 * @param hideWhenEmpty
	 * true时列表没有项目就不展开.
	 */
	public void setSearchListAdapter(BaseAdapter adapter, boolean hideWhenEmpty) {
		this.adapter = adapter;
		this.hideWhenEmpty = hideWhenEmpty;
		searchList.setAdapter(adapter);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新提示列表并展开(expand为true)或收起.
	 */
	public void updateSearchList(boolean expand) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (expand && hideWhenEmpty && (adapter == null || adapter.getCount() == 0))
			expand = false;
		searchList.setVisibility(expand ? View.VISIBLE : View.GONE);
	}

	public boolean isDrawExpanded() {
		return searchList.getVisibility() == View.VISIBLE;
	}

	/**
	 * @param changeByInput
	 * 报告给ActionListener.onSearchTextChanged的值, 即是否当作用户输入处理.
	 */
	public void setInputText(String text, boolean changeByInput) {
		this.changeByInput = changeByInput;
		input.setText(text);
		this.changeByInput = true;
		input.setSelection(input.getText().length());
	}

	public void setProgressVisibility(int visibility) {
		progress.setVisibility(visibility);
	}

	public void saveStatus(Bundle data) {
		data.putString("esv_text", input.getText().toString());
		data.putBoolean("esv_expanded", isDrawExpanded());
	}

	public void restore(Bundle data) {
		setInputText(data.getString("esv_text"), false);
		updateSearchList(data.getBoolean("esv_expanded", false));
	}

	/**
	 * 返回键收起展开的提示列表.
	 * 
	 * @return 收起了列表时返回true.
	 */
	public boolean onKeyBackEvent(KeyEvent event, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isDrawExpanded()) {
			updateSearchList(false);
			return true;
		}
		return false;
	}

	/**
	 * 在本视图之外的点击收起展开的提示列表.
	 * 
	 * @return 收起了列表时返回true.
	 */
	public boolean onTouchOutsideEvent(MotionEvent event) {
		if (!isDrawExpanded())
			return false;
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		float x = event.getRawX(), y = event.getRawY();
		if (x >= loc[0] && x < loc[0] + getWidth() && y >= loc[1] && y < loc[1] + getHeight())
			return false;
		updateSearchList(false);
		return true;
	}
}
