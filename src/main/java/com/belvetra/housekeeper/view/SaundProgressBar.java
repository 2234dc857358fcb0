/*
 * A horizontal ProgressBar that draws an indicator drawable, with the percent text, above the
 * current progress point. setProgressIndicator stores the drawable and adds its height to the top
 * padding so the bar leaves room for it. onDraw then places the drawable over the progress point
 * and centers the text inside it.
 */
package com.belvetra.housekeeper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 横向进度条, 进度位置上方有一个显示百分比的气泡 (setProgressIndicator)。
 */
public class SaundProgressBar extends ProgressBar {

    private Drawable mIndicator;
    private Paint mTextPaint;

    public SaundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SaundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置进度气泡; 其 bounds 决定气泡大小, 进度条上方留出气泡的高度
     */
    public void setProgressIndicator(Drawable indicator) {
        mIndicator = indicator;
        // The drawable's bounds must be set before this call, because their height is read here
        // and their size is used again in onDraw.
        setPadding(getPaddingLeft(), getPaddingTop() + indicator.getBounds().height(),
                getPaddingRight(), getPaddingBottom());
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicator == null) {
            return;
        }
        Rect bounds = mIndicator.getBounds();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // x is the progress point in pixels. For example, width 400, padding 20 on each side and
        // progress 50 of 100 give 20 + 360·50/100 = 200.
        int x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / getMax() : 0);
        // Centered on x but clamped so the indicator stays inside the view. With an indicator 60
        // wide, x = 200 gives left 170; x = 390 in a 400-wide view gives 340.
        int left = Math.max(0, Math.min(x - bounds.width() / 2, getWidth() - bounds.width()));
        canvas.save();
        canvas.translate(left, 0);
        mIndicator.draw(canvas);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centers the text vertically in the indicator. Font top is negative, so (height − bottom
        // − top)/2 puts the text's middle at half the height.
        float baseline = (bounds.height() - fm.bottom - fm.top) / 2;
        canvas.drawText(getProgress() + "%", bounds.width() / 2f, baseline, mTextPaint);
        canvas.restore();
    }
}
