/*
 * Builds a spinner that paints only the selected entry's text, or the prompt when there is none,
 * centred in the view, and sizes itself from that text. Entries live in the texts array, which the
 * inner Adapter serves to the dropdown rows and the closed item view. Selection calls copy the
 * chosen entry into currentText, and onMeasure and draw both read it. Subclasses can supply their
 * own row views or labels through the three hook methods at the end; returning null keeps the
 * default TextView rendering.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fytlib.R;
import com.belvetra.housekeeper.util.GraphicsToolkit;

public class Spinner extends android.widget.Spinner  {

	protected Adapter adapter;
	protected String[] texts;   

	protected int id_dropDown = R.layout.spinneritem_dropdown;
	protected int id_normalItem = R.layout.spinneritem;
	/**
	 * Text sizes in sp for the two kinds of row; a value of zero or less keeps the layout's own
	 * size.
	 */
	protected int size_dropDown = -1;
	protected int size_item= -1;

	private String currentText;

	private TextPaint paint;
	private int textSize = 0;
	private int textColor = 0xff305475;
	/**
	 * Pixel width and height of the shown text, recomputed on every onMeasure and reused by draw
	 * to place the baseline.
	 */
	private int[] fontSize = new int[2];
	private int minHeight = 0;

	public Spinner(Context context) {
		super(context);
		initlization(context);
		onInit(context);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initlization must run first because it installs the adapter that findAttributes reads;
		// onInit runs last so subclasses see a spinner that is already set up.
		initlization(context);
		findAttributes(context, attrs);
		onInit(context);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initlization(context);
		findAttributes(context, attrs);
		onInit(context);
	}


	@Override
	public String getPrompt() {
		CharSequence chs =  super.getPrompt();
		return chs == null ? null : chs.toString();
	}

	private void findAttributes(Context context, AttributeSet attrs) {

		if( attrs != null ) {

			// By this point initlization has already installed the inner Adapter, so texts is
			// rebuilt from that adapter's own items, and nothing is rebuilt when the adapter is
			// empty.
			SpinnerAdapter baseAdapter = getAdapter();
			if( baseAdapter != null && baseAdapter instanceof ArrayAdapter ) { 
				try{
					@SuppressWarnings("unchecked")
					ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>)baseAdapter;
					int count = adapter.getCount();
					if( count>0 ) {
						texts = new String[count];
						for( int i=0; i<count; i++) {
							texts[i] = adapter.getItem(i).toString();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	public void setPrompt(CharSequence prompt) {
		super.setPrompt(prompt);		
		requestLayout();
	}

	@Override
	public void setPromptId(int promptId) {
		super.setPromptId(promptId);
		requestLayout();
	}

	/**
	 * A null array or an index outside it is silently ignored.
	 */
	public void setItemText(int index, String text) {
		if( texts != null ) {
			if( index>=0 && index < texts.length) {
				texts[index] = text;
			}
		}
	}


	private void initlization(Context context) {

		if( paint == null) {

			paint = new TextPaint();
			paint.setAntiAlias(true);
			textSize = GraphicsToolkit.dipToPix(getContext(), 16);
			paint.setTextSize(textSize);
		}


		// Moves any entries the base constructor attached into texts and detaches that adapter
		// before the inner Adapter takes over.
		SpinnerAdapter sa = getAdapter();
		if( sa != null ) {
			int len = sa.getCount();
			texts = new String[len];
			for( int i=0; i<len;i++) {
				texts[i] = (String) sa.getItem(i);
			}
			setAdapter(null);
		}

		adapter = new Adapter(context, 0);
		setAdapter(adapter);
		setSelection(0);
	}

	protected void onInit(Context context) {
	}

	/**
	 * 设置字号大小，其单位为sp
	 * @param sizeSp 字号大小
	 */
	public void setTextSize(int sizeSp) {
		textSize = GraphicsToolkit.dipToPix(getContext(), sizeSp);
		paint.setTextSize(textSize);
		requestLayout();
	}

	public void setTextColor(int color) {
		textColor = color;
		postInvalidate();
	}


	public void setTexts(String[] texts){
		this.texts = texts;
		int pos = getSelectedItemPosition();
		// Keeps the displayed text in step with the new array at the old position; if that
		// position is out of range, currentText becomes null and the prompt is shown instead.
		currentText = (texts != null && pos >= 0 && pos < texts.length) ? texts[pos] : null;
		adapter.notifyDataSetChanged();
		requestLayout(); // 更换文字内容时需重新设定大小。
	}

	public void setDropdownItemLayout(int resId) {
		id_dropDown = resId;
		adapter.notifyDataSetChanged();
	}

	public void setItemLayout(int resId) {
		id_normalItem = resId;
		adapter.notifyDataSetChanged();
	}

	public void setDropDownItemSize(int size) {
		size_dropDown = size;
		adapter.notifyDataSetChanged();
	}

	public void setItemSize(int size) {
		size_item = size;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int pl = getPaddingLeft();
		final int pt = getPaddingTop();
		final int pb = getPaddingBottom();
		final int pr = getPaddingRight();

		fontSize = measureTextSize();

		int width, height;

		// Every mode other than EXACTLY uses the text size plus padding, without applying the
		// AT_MOST limit.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = fontSize[0] + pl + pr;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// minHeight stands in for a shorter text height. For example, minHeight 48 with text
			// height 20 and padding 4+4 gives a height of 56.
			if( fontSize[1]<minHeight) {
				height = minHeight +pt+pb;
			} else {
				height = fontSize[1] + pt + pb;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Stored locally because onMeasure never calls super, so the framework's own minimum would
	 * otherwise be ignored.
	 */
	@Override
	public void setMinimumHeight(int minHeight) {
		this.minHeight =  minHeight;
		super.setMinimumHeight(minHeight);
	}

	/**
	 * Replaces all of the base drawing, background included, with a single line of centred text.
	 */
	@Override
	public void draw(Canvas canvas) {

		int w = getWidth();
		String text = currentText;
		String prompt = getPrompt();
		if( text == null ||text.length()==0){
			text = prompt;
		}

		if( text == null ||text.length()==0){
			return;
		}

		// The prompt always uses this fixed colour, so setTextColor affects only entry text.
		if(text.equals(prompt))
			paint.setColor(0xff305475);
		else
			paint.setColor(textColor);

		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);

		// Shift binds more loosely than minus, so this is (height - textHeight)/2 + textHeight -
		// fm.bottom. For example, height 60, text height 20 and bottom 4 put the baseline at 20 +
		// 20 - 4 = 36.
		int y = (int) ((getHeight() - fontSize[1] >> 1) + fontSize[1] - fm.bottom);
		canvas.drawText(text, w>>1, y, paint);

	}



	@Override
	public void setSelection(int position, boolean animate) {
		// currentText is set before the base call so that any layout or redraw the call triggers
		// already sees the new entry; out-of-range positions fall back to the prompt.
		if (texts != null && position >= 0 && position < texts.length) {
			currentText = texts[position];
		} else {
			currentText = null;
		}
		super.setSelection(position, animate);
	}

	@Override
	public void setSelection(int position) {
		if (texts != null && position >= 0 && position < texts.length) {
			currentText = texts[position];
		} else {
			currentText = null;
		}
		super.setSelection(position);
	}

	private int[] measureTextSize() {

		int[] is;
		String prompt = getPrompt();
		String text = (currentText == null || currentText.length() == 0) ? prompt 
				: currentText;

		if (text == null || text.length() == 0) {
			is = new int[2];
			return is;
		}

		Paint.FontMetrics fm = new Paint.FontMetrics();
		paint.getFontMetrics(fm);

		is = new int[] { (int) Layout.getDesiredWidth(text, paint),
				(int) (fm.bottom - fm.top) };

		return is;
	}

	public String getCurrentText() {
		return currentText;
	}

	public class Adapter extends ArrayAdapter<String> {
		public Adapter(Context context, int resource) {
			super(context, 0);
		}

		@Override
		public String getItem(int position) {
			return texts==null?"":texts[position];
		}

		@Override
		public int getCount() {
			return texts==null?0:texts.length;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if( texts == null)
				return null;			
			// A non-null view from the hook is returned as it is; otherwise the row layout is
			// inflated once and then recycled through convertView.
			View view = OnGetDropdownView(position, convertView, parent, texts[position]);
			if(view != null) 
				return view;

			// 兼容处理。
			if( convertView == null) {
				LayoutInflater lif = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = lif.inflate(id_dropDown, null);
			}

			TextView tv = (TextView)convertView;
			tv.setText(texts[position]);
			if( size_dropDown>0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,size_dropDown);
			}
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if( texts ==null) {
				currentText = null;
				return null;
			}

			View view = OnGetView(position, convertView, parent, texts[position]);
			if(view != null) 
				return view;

			if( convertView == null) {
				LayoutInflater lif = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = lif.inflate(id_normalItem, null);
			}
			TextView   tv;

			// If the item layout has no child with the id text, the inflated view is returned
			// without any text set.
			tv = (TextView)convertView.findViewById(R.id.text);
			if(tv == null)
				return convertView;

			// onGetViewText can change the label shown in the closed view while texts itself stays
			// the same.
			String text = onGetViewText(position);
			if(text == null) {
				tv.setText(texts[position]);
			} else {
				tv.setText(text);
			}
			if( size_item>0) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size_item);
			}
			return convertView;
		}
	}

	public View OnGetDropdownView(int position, View oldView, ViewGroup parent, String text) {
		return null;
	}

	public String onGetViewText(int index) {
		return null;
	}

	public View OnGetView(int position, View oldView, ViewGroup parent, String text) {
		return null;
	}
}
