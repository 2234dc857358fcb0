package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的索引条. Letter类型显示A-Z, Other类型显示setExternTexts给出的文字.
 * 手指按下或滑过时把所在的索引报告给OnItemClickListener.
 */
public class IndexView extends View {

	public enum EType {
		Letter, Other
	}

	public interface OnItemClickListener {
		public void onItemClicked(String[] texts, int selectIndex);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private EType type = EType.Letter;
	private String[] externTexts;
	private OnItemClickListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lastIndex = -1;

	public IndexView(Context context) {
		super(context);
		init();
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setType(EType type) {
		this.type = type;
		invalidate();
	}

	public void setExternTexts(String[] texts) {
		this.externTexts = texts;
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private String[] getTexts() {
		return type == EType.Letter ? LETTERS : externTexts;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] texts = getTexts();
		if (texts == null || texts.length == 0)
			return;
		float itemH = (float) getHeight() / texts.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < texts.length; i++) {
			float y = itemH * i + (itemH - fm.ascent - fm.descent) / 2;
			canvas.drawText(texts[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String[] texts = getTexts();
		if (texts == null || texts.length == 0)
			return false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastIndex = -1;
			return true;
		}
		int index = (int) (event.getY() * texts.length / getHeight());
		if (index < 0)
			index = 0;
		else if (index >= texts.length)
			index = texts.length - 1;
		// Sliding over the same item reports it only once.
		if (index != lastIndex) {
			lastIndex = index;
			if (listener != null)
				listener.onItemClicked(texts, index);
		}
		return true;
	}
}
