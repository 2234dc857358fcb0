/*
 * Starts and stops frame animations attached to an ImageView. The start method returns the
 * AnimationDrawable so the caller can later pass it to frameAnimationStop.
 */
package com.belvetra.housekeeper.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 帧动画的开始与停止
 */
public class AnimationUtil {

    /**
     * 开始 ImageView 上的帧动画(图片或背景), 返回该动画
     */
    public static AnimationDrawable frameAnimationStrart(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // The image drawable comes first. The background is tried only when the image is not an
        // animation, and null is returned if neither is one.
        if (!(drawable instanceof AnimationDrawable)) {
            drawable = imageView.getBackground();
        }
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.start();
            return animation;
        }
        return null;
    }

    public static void frameAnimationStop(AnimationDrawable animation) {
        // Accepts null, so a failed start's result can be passed straight in.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }
}
