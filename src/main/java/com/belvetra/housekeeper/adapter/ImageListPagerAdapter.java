/*
 * Pages through imageList with one full-screen image per URL. instantiateItem puts a centred
 * spinner on any page whose image is not ready and starts one load per URL, first from the
 * SharedPreferencesUtil store and otherwise through Network. dealData decodes the loaded bytes
 * into that URL's RESULT and calls notifyDataSetChanged; because getItemPosition answers
 * POSITION_NONE, the pager then rebuilds its pages and the finished bitmaps replace the spinners.
 * The caller must set context before any page is built.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvetra.housekeeper.entity.ImageInfo;
import com.belvetra.housekeeper.network.Network;
import com.ixlezo.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Shows one page per image URL. images holds one RESULT per URL, created before its fetch starts,
 * so a page built again does not fetch the image twice. A failed fetch drops its RESULT, so the
 * page built again fetches the image anew.
 */
public class ImageListPagerAdapter extends PagerAdapter {

	public Context context;
	/**
	 * Callers fill this list and call notifyDataSetChanged; the list order is the page order.
	 */
	public Vector<String> imageList = new Vector<String>();
	public HashMap<String, RESULT> images = new HashMap<String, RESULT>();

	class RESULT {

		Bitmap bitmap = null;
		boolean finished = false;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own root view, as returned by instantiateItem.
		return view == object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Makes every notifyDataSetChanged destroy and rebuild all live pages, which is how a
	    // spinner page becomes an image page.
	    return POSITION_NONE;  
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String url = imageList.get(position);
		RESULT res = null;
		if (images.containsKey(url)) {
			res = images.get(url);
		}
		Object view = null;
		if (res != null && res.finished) {
			if (res.bitmap != null) {
				ImageView imageView = new ImageView(context);
				view = imageView;
				imageView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				container.addView(imageView);
				imageView.setImageBitmap(res.bitmap);
			}
		} else {
			RelativeLayout layout = new RelativeLayout(context);
			view = layout;
			layout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
			ProgressBar pro = new ProgressBar(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(pro, lp);
			container.addView(layout);
		}
		if (res == null) {
			res = new RESULT();
			res.finished = false;
			final String cururl = imageList.get(position);
			images.put(cururl, res);
			// The store key is the URL with every "/", ":" and "." removed, so "a/b.c" becomes
			// "abc"; the same key is written when a network load succeeds.
			final Object obj = SharedPreferencesUtil.getObj(context, cururl.replace("/", "").replace(":", "").replace(".", ""));
			if (obj != null) {
				// Posted, so the pages are rebuilt only after ViewPager has finished building this one.
				container.post(new Runnable() {
					@Override
					public void run() {
						dealData(obj);
					}
				});
			} else {
				Network.getData(cururl, new Network.IDataListener() {
					
					@Override
					public void onAchieved(Object data) {
						if (data != null) {
							SharedPreferencesUtil.setObj(context, cururl.replace("/", "").replace(":", "").replace(".", ""), data);
							dealData(data);
						} else {
							images.remove(cururl);
						}
					}
				});
			}
		}
		return view;
	}

	void dealData(Object data) {
		ImageInfo imageInfo = (ImageInfo) data;
		// An entry with no URL or no bytes is ignored, which leaves its RESULT unfinished, so its
		// page keeps the spinner.
		if (imageInfo == null || imageInfo.getUrl() == null || imageInfo.getBytes() == null) {
			return;
		}
		RESULT res = null;
		// Relies on imageInfo.getUrl() equalling the list URL under which instantiateItem
		// registered the RESULT.
		res = images.get(imageInfo.getUrl());
		res.bitmap = BitmapFactory.decodeByteArray(imageInfo.getBytes(), 0, imageInfo.getBytes().length);
		res.finished = true;
		notifyDataSetChanged();
	}
}
