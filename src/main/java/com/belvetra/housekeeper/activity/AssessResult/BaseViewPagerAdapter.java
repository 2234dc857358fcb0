/*
 * Supplies a ViewPager with fragments described by an array of PagerInfo entries, where each
 * entry's class, args and title define one page. setPrimaryItem records whichever fragment the
 * pager reports as primary so callers can read it through getCurFragment.
 */
package com.belvetra.housekeeper.activity.AssessResult;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;

public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count is this array's length, and positions index straight into it.
     */
    private PagerInfo[] mInfolist;

    public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infolist) {

        super(fm);
        mInfolist = infolist;
    }

    /**
     * Stays null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurfragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            mCurfragment = (Fragment) object;
        }
    }

    public Fragment getCurFragment() {
        return mCurfragment;
    }

    @Override
    public Fragment getItem(int position) {
        PagerInfo info = mInfolist[position];
        // Each call builds a new fragment from the class name and args, using the context returned
        // by BMapManager.getContext().
        return Fragment.instantiate(BMapManager.getContext(), info.clx.getName(), info.args);
    }

    @Override
    public int getCount() {
        return mInfolist.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return mInfolist[position].title;
    }

    /**
     * 删除页面时使用。<p/>
     * 如果getItemPosition的返回值不为 POSITION_NONE,
     * 表明当前的ViewPagerAdapter里的"index"项未改变。<br/>
     * 不调用destroyItem()释放该页面。<br/>
     * 如果返回值为POSITION_NONE表明已经改变,<br/>
     * 释放之前保存的该位置的对象,并重新建立该位置的对象
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
