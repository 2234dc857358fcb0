/*
 * Backs an expandable list with the SortModel list: each city is a group, and its districts are
 * the children. Views are built in code and reused through convertView, so their layout is fixed:
 * a group holds a header label and then the city name. A header appears only on the first entry
 * with its sort letters, which relies on the list already being sorted so equal letters sit
 * together. The two getPositionForSection overloads let an index bar jump to a letter or to a
 * whole heading.
 */
package com.belvetra.housekeeper.citylist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.ixlezo.entity.DistrictInfo;

import java.util.List;

/**
 * 按字母分组的城市列表: 一组是一个城市, 子项是它的区; 每个字母的第一个城市上方显示该字母
 */
public class SortPinYinAdapter extends BaseExpandableListAdapter {

	protected Context mContext;
	/**
	 * Held by reference rather than copied, so changes made by the caller show once the list is
	 * refreshed.
	 */
	protected List<SortModel> list;

	public SortPinYinAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DistrictInfo> dists = list.get(groupPosition).getDistlist();
		// A city without a district list counts as having no children.
		return dists == null ? 0 : dists.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list only asks for children below getChildrenCount, so the district list is non-null
		// when this is reached.
		return list.get(groupPosition).getDistlist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is always one this method built, so the cast and the child indexes 0 and
		// 1 below hold.
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView letter = newText(14, 0xFFEEEEEE);
			layout.addView(letter);
			// The second child shows the city name.
			layout.addView(newText(16, Color.TRANSPARENT));
		}
		SortModel model = list.get(groupPosition);
		TextView letter = (TextView) layout.getChildAt(0);
		// 该组是其字母(或省份)的第一项时显示分组标题
		if (groupPosition == getPositionForSection(model.getSortLetters())) {
			// With sorted letters A, A, B, the header shows at positions 0 and 2 only; each row
			// repeats a linear scan of the list.
			letter.setVisibility(View.VISIBLE);
			letter.setText(model.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) layout.getChildAt(1)).setText(model.getName());
		return layout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = newText(15, Color.TRANSPARENT);
			// Triples the left padding to indent districts under their city and drops the right
			// padding.
			text.setPadding(text.getPaddingLeft() * 3, text.getPaddingTop(), 0, text.getPaddingBottom());
		}
		// The cast holds because getChild is reached only for an existing district.
		text.setText(((DistrictInfo) getChild(groupPosition, childPosition)).getDistName());
		return text;
	}

	private TextView newText(int sizeSp, int background) {
		TextView text = new TextView(mContext);
		// 10 dp converted to pixels for this screen's density.
		int padding = GraphicsToolkit.dipToPix(mContext, 10);
		text.setPadding(padding, padding, padding, padding);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(background);
		return text;
	}

	/**
	 * 第一个分组字母为 section 的城市位置, 没有返回 -1
	 */
	public int getPositionForSection(char section) {
		// Compares only the first character, upper-cased, so the caller must pass an upper-case
		// section; for example, sort letters "b…" match 'B'.
		for (int i = 0; i < list.size(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 分组标题为 section 的第一个城市位置, 没有返回 -1
	 */
	public int getPositionForSection(String section) {
		// Uses a whole-string match, as used for the group headers. section must not be null,
		// while entries with null sort letters simply don't match.
		for (int i = 0; i < list.size(); i++) {
			if (section.equals(list.get(i).getSortLetters())) {
				return i;
			}
		}
		return -1;
	}
}
