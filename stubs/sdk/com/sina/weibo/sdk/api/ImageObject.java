/* Stand-in for the Weibo SDK 3.x (not served). */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    private Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
