/*
 * List footer that shows either a progress bar beside a "searching" message or a centered info
 * message. showProgress switches between the two modes and swaps in the matching text.
 * setSearchingText and setInfoText store the text for each mode and update the label only when
 * that mode is showing. Whenever the footer is not VISIBLE it drops its padding and measures as
 * 0x0, so even INVISIBLE takes no space in the list.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.housekeeper.R;

public class SearchListFooterItem extends LinearLayout {

	private boolean  inited = false;
	/**
	 * Padding as set in the layout, restored when the footer becomes visible again after
	 * setVisibility zeroed it.
	 */
	private Rect     padding = new Rect();
	private TextView text;
	private ProgressBar progress;
	private String searchingText;
	private String infoText;
	private boolean isShowProgress = true;
	// -999 means the original progress size has not been captured yet
	private int     progressLayoutWidth = -999;
	private int     progressLayoutHeight = -999;
	
	public SearchListFooterItem(Context context) {
		super(context);
		init(context);
	}

	public SearchListFooterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchListFooterItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context c) {
		if(!inited) {
			LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.layout_searchitem_footer, this, true);
			text = (TextView) v.findViewById(R.id.text);
			progress = (ProgressBar) v.findViewById(R.id.progressBar);
			if(text != null)  {
				// Both messages start as the layout's text until the setters replace them.
				searchingText = text.getText().toString();
				infoText = searchingText;
			}
			// inflate with attachToRoot returns this view, so these are the footer's own padding
			// values.
			padding.set(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == VISIBLE) {
			// Showing the footer keeps the current mode: the progress bar returns only if
			// showProgress last enabled it.
			progress.setVisibility(isShowProgress ? VISIBLE : GONE);
			text.setVisibility(VISIBLE);
			setPadding(padding.left, padding.top, padding.right, padding.bottom);
		} else {
			progress.setVisibility(INVISIBLE);
			text.setVisibility(INVISIBLE);
			setPadding(0, 0, 0, 0);
		}
		super.setVisibility(visibility);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring as 0x0 when INVISIBLE, not only GONE, collapses the footer instead of leaving
		// blank space in the list.
		if(getVisibility() == VISIBLE)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(0, 0);
	}
	
	public void setSearchingText(String txt) {
		searchingText = txt;
		if(searchingText == null)  searchingText = "";
		// The label changes only while the progress bar is VISIBLE; otherwise the stored text
		// appears at the next showProgress(true).
		if(progress.getVisibility() == VISIBLE) {
			text.setText(searchingText);
		}
	}
	
	public void setInfoText(String txt) {
		infoText = txt;
		if(infoText == null)  infoText = "";
		if(!isShowProgress)  {
			text.setText(infoText);
		}
	}
	
	public void showProgress(boolean flag) {
		isShowProgress = flag;
		// The cast requires the progress bar's parent to give it LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) progress.getLayoutParams();
		// The first call records the layout size before any zeroing, so switching back to progress
		// mode restores the original size, such as wrap_content, rather than 0.
		if(progressLayoutWidth == -999) {
			progressLayoutWidth = lp.width;
			progressLayoutHeight = lp.height;
		}
		if(flag) {
			lp.width = progressLayoutWidth;
			lp.height = progressLayoutHeight;
			progress.setLayoutParams(lp);
			progress.setVisibility(VISIBLE);
			text.setText(searchingText);
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else {
			// Zeroing the size as well as setting GONE lets the centered text use the full width.
			lp.width = 0;
			lp.height = 0;
			progress.setLayoutParams(lp);
			progress.setVisibility(GONE);
			text.setText(infoText);
			text.setGravity(Gravity.CENTER);
		}
	}
}
