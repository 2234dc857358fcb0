/*
 * A plain value holder whose three final fields are set once in the constructor and only read
 * afterwards.
 */
package com.belvetra.housekeeper.activity.AssessResult;

import android.os.Bundle;

/**
 * ViewPager 一页的信息: 标题, Fragment 类和参数
 */
public class PagerInfo {

    public final String title;
    public final Class<?> clx;
    public final Bundle args;

    public PagerInfo(String title, Class<?> clx, Bundle args) {
        this.title = title;
        this.clx = clx;
        this.args = args;
    }
}
