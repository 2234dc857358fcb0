/*
 * Builds the buffer bitmap for a view capture: the top part is sized to the captured view, and
 * below it sits a panel with a QR-code image on the left and a title and subtitle to its right.
 * init sets dip-based defaults and marks the three drawables unset with -1. Subclasses override
 * init to fill them in, and the setters let callers change any value before capturing. getHeight
 * and onCreateBufferBitmap both use getTextsHeight, so the space reserved for text matches what is
 * drawn.
 */
package com.belvetra.housekeeper.toolkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.belvetra.housekeeper.lib.toolkit.Graphics.TextDrawer;
import com.belvetra.housekeeper.lib.toolkit.Graphics.snap.ViewCapturer;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.widget.AssessGraphViewGroup;

/**
 * 带有二维码的切面处理 </br> 背景图片有拉伸和重复模式
 */
public class ViewDimensionlCodeCapture
        extends ViewCapturer
{
    // 背景
    protected int   backgroundRes;     // 背景的drawable
    /**
     * A value of -1 (set in init) means no panel background is drawn.
     */
    protected int   contentBackgroundRes; // 内容的背景drawable
    protected int   dimensionPicRes;   // 二维码

    // 是否需要拉伸背景图片
    protected boolean strechBackground = true;

    // 文字相关
    protected Paint paint;
    /**
     * Horizontal gap between the right edge of the code image and the start of the text.
     */
    protected int   textLeftMargin; // 文字距离二维码的距离
    protected int   textDistance;   // 头标题和副标题之间的距离

    /**
     * Index 0 insets the panel on the left and right, and index 1 insets it on the top and bottom.
     */
    protected int[] contentMargin;  // 距离边界的距离
    /**
     * Index 0 offsets the image and text from the panel's left edge; index 1 is added twice to the
     * height in getHeight.
     */
    protected int[] contentPadding; // 显示内容的padding
    /**
     * Drawing uses only index 0 and derives the height from the drawable's aspect ratio, while
     * getHeight reserves index 1.
     */
    protected int[] dimensionImageSize;

    protected String      titleText;      // 显示在图片上的标题
    protected String      subTitleText;   // 显示在图片上的副标题
    protected TextDrawer  titleDrawer;    // 显示标题的文字处理
    protected TextDrawer  subTitleDrawer; // 显示副标题的文字处理

    /**
     * init runs inside this constructor, so an overriding init in a subclass runs before that
     * subclass's own field initializers and constructor body, which could overwrite what it sets.
     */
    protected ViewDimensionlCodeCapture(AssessGraphViewGroup viewer)
    {
        super(viewer);
        init(viewer.getContext());
    }

    protected void init(Context context)
    {
        paint = new Paint();
        // -1 marks each drawable as unset, and onCreateBufferBitmap skips any drawable still at
        // -1.
        backgroundRes = -1;
        contentBackgroundRes = -1;
        dimensionPicRes = -1;
        titleDrawer = new TextDrawer();
        titleDrawer.color = Color.BLACK;
        titleDrawer.isBold = true;
        titleDrawer.textSize = GraphicsToolkit.dipToPix(context, 19.0F);
        subTitleDrawer = new TextDrawer();
        subTitleDrawer.color = Color.BLACK;
        subTitleDrawer.isBold = false;
        subTitleDrawer.textSize = GraphicsToolkit.dipToPix(context, 14.0F);
        int dimension = GraphicsToolkit.dipToPix(context, 60.0F);
        dimensionImageSize = new int[]
        {
                dimension, dimension
        };
        textLeftMargin = GraphicsToolkit.dipToPix(context, 8.0F);
        textDistance = GraphicsToolkit.dipToPix(context, 6.0F);
        contentMargin = new int[]
        {
                GraphicsToolkit.dipToPix(context, 10.0F), GraphicsToolkit.dipToPix(context, 20.0F)
        };
        contentPadding = new int[]
        {
                GraphicsToolkit.dipToPix(context, 10.0F), GraphicsToolkit.dipToPix(context, 10.0F)
        };
    }

    /**
     * false makes onCreateBufferBitmap pass the background to GraphicsToolkit.drawImageLoop
     * instead of stretching it over the whole bitmap.
     */
    public void strechBackground(boolean strechBackgroundBitmap)
    {
        strechBackground = strechBackgroundBitmap;
    }

    /**
     * 标题或副标题文字的绘制器
     * 
     * @param textDrawer
     *            文字处理的对象
     * @param isTitle
     *            true 为标题, false 为副标题
     */
    public void setTextDrawer(TextDrawer textDrawer, boolean isTitle)
    {
        if (isTitle)
        {
            titleDrawer = textDrawer;
        }
        else
        {
            subTitleDrawer = textDrawer;
        }
    }

    /**
     * 设置标题和副标题之间的距离
     * 
     * @param textDistance
     *            间距
     */
    public void setTextDistance(int textDistance)
    {
        this.textDistance = textDistance;
    }

    /**
     * 设置距离二维码的距离
     * 
     * @param textLeftMargin
     */
    public void setTextLeftMargin(int textLeftMargin)
    {
        this.textLeftMargin = textLeftMargin;
    }

    /**
     * 设置二维码的显示
     * 
     * @param dimensionPicRes
     */
    public void setDimensionDrawableRes(int dimensionPicRes)
    {
        this.dimensionPicRes = dimensionPicRes;
    }

    /**
     * 设置背景
     * 
     * @param backgroundRes
     */
    public void setBackgroundDrawableRes(int backgroundRes)
    {
        this.backgroundRes = backgroundRes;
    }

    /**
     * The arrays are changed in place, so the next getHeight and onCreateBufferBitmap see the new
     * values.
     */
    public void setContentMargin(int marginLeft, int marginTop)
    {
        contentMargin[0] = marginLeft;
        contentMargin[1] = marginTop;
    }

    public void setContentPadding(int paddingLeft, int paddingTop)
    {
        contentPadding[0] = paddingLeft;
        contentPadding[1] = paddingTop;
    }

    public void setDimensionSize(int width, int height)
    {
        dimensionImageSize[0] = width;
        dimensionImageSize[1] = height;
    }

    public void setTitleText(String text)
    {
        titleText = text;
    }

    public void setSubtitleText(String text)
    {
        subTitleText = text;
    }

    @Override
    public int getHeight()
    {
        // Margin and padding heights are doubled for the top and bottom, and the taller of text
        // and image is added; e.g. with a margin of 40, padding of 20, a text block of 60 and an
        // image height of 120, the result is base + 80 + 40 + 120.
        int height = super.getHeight() + (contentMargin[1] << 1) + (contentPadding[1] << 1);
        int contentHeight = getTextsHeight();
        return contentHeight > dimensionImageSize[1] ? height + contentHeight : height + dimensionImageSize[1];
    }

    /**
     * Sums the line heights of the non-empty title and subtitle and adds textDistance only when
     * both are present, so two empty strings give 0. Each drawer is applied to the shared paint,
     * which changes its text settings.
     */
    protected int getTextsHeight()
    {
        int textHeight = 0;
        if (this.titleText != null && this.titleText.length() != 0)
        {
            titleDrawer.applyPaint(paint);
            textHeight += GraphicsToolkit.getTextHeight(paint);
        }
        if (this.subTitleText != null && this.subTitleText.length() != 0)
        {
            if (textHeight != 0)
            {
                textHeight += textDistance;
            }
            subTitleDrawer.applyPaint(paint);
            textHeight += GraphicsToolkit.getTextHeight(paint);
        }
        return textHeight;
    }

    @Override
    protected Bitmap onCreateBufferBitmap(View view)
    {
        // Reset because getTextsHeight and earlier captures leave text settings on the shared
        // paint.
        paint.reset();
        paint.setAntiAlias(true);
        final int width = getWidth();
        final int height = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, getConfig());
        Canvas canvas = new Canvas(bitmap);
        Resources resources = view.getContext().getResources();
        // The background covers the whole bitmap, including the area above the panel.
        if (backgroundRes != -1)
        {
            Drawable drawable = resources.getDrawable(backgroundRes);
            if (strechBackground)
            {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            else
            {
                GraphicsToolkit.drawImageLoop(canvas, drawable, 0, 0, width, height);
            }
        }

        // 内容设计
        int contentTop = view.getHeight() + contentMargin[1];
        // The panel starts contentMargin[1] below the captured view's height and ends the same
        // distance above the bottom of the bitmap.
        int contentBottom = height - contentMargin[1];
        int contentLeft = contentMargin[0];
        int contentRight = width - contentMargin[0];
        if (contentBackgroundRes != -1)
        {
            Drawable drawable = resources.getDrawable(contentBackgroundRes);
            drawable.setBounds(contentLeft, contentTop, contentRight, contentBottom);
            drawable.draw(canvas);
        }
        // 开始画内容
        int offsetX = contentLeft + contentPadding[0];
        // Without a code image the text starts right at the padded left edge.
        if (dimensionPicRes != -1)
        {
            Drawable drawble = resources.getDrawable(dimensionPicRes);
            int oriHeight = drawble.getIntrinsicHeight();
            int oriWidth = drawble.getIntrinsicWidth();
            // The image is scaled to the configured width while keeping its aspect ratio; e.g. a
            // 200x100 drawable at width 120 gives a ratio of 0.6 and a height of 60.
            float ratio = dimensionImageSize[0] * 1.0f / oriWidth;
            int dimensionHeight = (int) (oriHeight * ratio);
            // Halving the leftover space centres the image vertically; e.g. a 160 px tall panel
            // with a 60 px image gives a margin of 50.
            int margin = ((contentBottom - contentTop) - dimensionHeight) >> 1;

            int top = contentTop + margin;
            drawble.setBounds(offsetX, top, offsetX + dimensionImageSize[0], top + dimensionHeight);

            // Shifts the text start past the image plus textLeftMargin.
            offsetX += dimensionImageSize[0] + textLeftMargin;
            drawble.draw(canvas);
        }
        // 画文字
        int textHeight = getTextsHeight();
        if (textHeight > 0)
        {
            // Centres the whole text block vertically; e.g. with a 160 px panel and 60 px of text,
            // offsetY is contentTop + 50.
            int offsetY = contentTop + ((contentBottom - contentTop - textHeight) >> 1);
            paint.setTextAlign(Paint.Align.LEFT);
            boolean isTitled = false;
            if (titleText != null && titleText.length() != 0)
            {
                titleDrawer.applyPaint(paint);
                // textHeight now holds one line's height, so each line moves offsetY by the height
                // of its own paint.
                textHeight = GraphicsToolkit.getTextHeight(paint);
                GraphicsToolkit.drawTextInArea(titleText, offsetX, contentRight, offsetY, canvas, paint);
                offsetY += textHeight;
                isTitled = true;
            }
            if (subTitleText != null && subTitleText.length() != 0)
            {
                // The gap is added only when a title was drawn above, matching getTextsHeight.
                offsetY = isTitled ? offsetY + textDistance : offsetY;
                subTitleDrawer.applyPaint(paint);
                textHeight = GraphicsToolkit.getTextHeight(paint);
                GraphicsToolkit.drawTextInArea(subTitleText, offsetX, contentRight, offsetY, canvas, paint);
            }
        }
        return bitmap;
    }
}
