/*
 * Gives access to Android's predefined view-state arrays under this class's name. Each constant
 * refers to the matching View constant, and each array is the int set that getDrawableState()
 * returns for that mix of enabled, focused, selected, window-focused and pressed states. It can be
 * compared against a view's current state when choosing a drawable in code instead of writing a
 * selector. The view subclass adds no state or drawing of its own.
 */
package com.lib.toolkit.Graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扩展View增加根据Android系统框架默认状态常数数组的默认状态处理.<br>
 * view.getDrawableState()获取到的是一个int数组来表示当前view的状态,<br>
 * 而View.EMPTY_STATE_SET等常量就是对应可能出现的状态所产生的int数组.<br>
 * android:drawable="@drawable/ic_btn.png"<br>
 * android:state_enabled="true"<br>
 * android:state_focused="false"<br>
 * android:state_selected="true"<br>
 * 这种处理可以来自动转换通常selector中的复杂处理<br>
 *
 */
public final class ImageStatus extends View {

    /**
     * Only the three-argument constructor is declared, and it passes every argument straight to
     * View.
     */
    public ImageStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each field holds the same array object as the View constant, because assigning an array
     * copies the reference. Writing into an element here would therefore also change the set View
     * uses.
     */
    public static final int[] EMPTY_STATE_SET = View.EMPTY_STATE_SET;

    //-----控件状态数组定义-------------------------------------------------------------------------------------------------
    public static final int[] ENABLED_STATE_SET = View.ENABLED_STATE_SET;
    public static final int[] FOCUSED_STATE_SET = View.FOCUSED_STATE_SET;

    /**
     * Each name lists the states that are on in its set, so this group covers every pair of two
     * states.
     */
    public static final int[] ENABLED_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_STATE_SET;
    public static final int[] ENABLED_SELECTED_STATE_SET = View.ENABLED_SELECTED_STATE_SET;
    public static final int[] ENABLED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] FOCUSED_SELECTED_STATE_SET = View.FOCUSED_SELECTED_STATE_SET;
    public static final int[] FOCUSED_WINDOW_FOCUSED_STATE_SET = View.FOCUSED_WINDOW_FOCUSED_STATE_SET;

    /**
     * Sets with three states on; the pressed combinations follow from the line with
     * PRESSED_ENABLED.
     */
    public static final int[] ENABLED_FOCUSED_SELECTED_STATE_SET = View.ENABLED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
    public static final int[] PRESSED_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_STATE_SET;
    public static final int[] PRESSED_SELECTED_STATE_SET = View.PRESSED_SELECTED_STATE_SET;
    public static final int[] PRESSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_WINDOW_FOCUSED_STATE_SET;

    /**
     * The only four-state set without pressed, followed by the pressed sets with two states beside
     * pressed.
     */
    public static final int[] ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_ENABLED_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_STATE_SET;
    public static final int[] PRESSED_ENABLED_SELECTED_STATE_SET = View.PRESSED_ENABLED_SELECTED_STATE_SET;
    public static final int[] PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET;

    /**
     * Pressed together with three other states.
     */
    public static final int[] PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET;
    public static final int[] PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET;
    public static final int[] PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;

    /**
     * All five states on at once, the fullest set the class exposes.
     */
    public static final int[] PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET = View.PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
}
