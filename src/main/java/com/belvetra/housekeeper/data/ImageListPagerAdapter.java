/*
 * Pages through the image URLs in imageList, showing a centred spinner until an image is
 * downloaded and then the bitmap. images caches one RESULT per URL. instantiateItem starts a
 * DownloadImageAction the first time a URL is seen, and the listener fills the RESULT and calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then rebuilds its
 * pages, which now find the finished bitmap. context must be set before any page is built.
 */
package com.belvetra.housekeeper.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.DownloadImageAction;

import java.util.HashMap;
import java.util.Vector;

public class ImageListPagerAdapter extends PagerAdapter
{
	public Vector<String> imageList = new Vector<String>();
	public Context context;
	
	/**
	 * finished becomes true only in the download listener, and bitmap may still be null at that
	 * point.
	 */
	class RESULT
	{
		Bitmap bitmap = null;
		boolean finished = false;
	}
	public HashMap<String, RESULT> images = new HashMap<String, RESULT>();
	
	@Override
	public int getCount()
	{
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Treats every page as changed, so each notifyDataSetChanged recreates the visible pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		RESULT result;
		
		final String url = imageList.get(position);
		if (images.containsKey(url))
			result = images.get(url);
		else
			result = null;
		
		View resultview = null;

		// A finished result with a null bitmap matches neither branch, so no view is added and
		// null is returned for that page.
		if (result == null || !result.finished)
		{
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			ProgressBar bar = new ProgressBar(context);

			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);			
			rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rp.addRule(RelativeLayout.CENTER_VERTICAL);
			
			layout.addView(bar, rp);
			container.addView(layout);
			
			resultview = layout;
		}
		else
		if (result.bitmap != null)
		{
			ImageView view = new ImageView(context);
			
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(view);
			view.setImageBitmap(result.bitmap);

			resultview = view;
		}
		
		// The placeholder is stored before the download starts, so later calls for the same URL
		// show the spinner without starting a second download.
		if (result == null)
		{
			result = new RESULT();
			result.finished = false;
			images.put(imageList.get(position), result);

			DownloadImageAction action = new DownloadImageAction();
			action.setListener(new AsyncAction.ActionListener() {
				@Override
				public void onAsyncActionFinished(AsyncAction action)
				{
					DownloadImageAction dia = (DownloadImageAction) action;
					// Looked up by the action's url field rather than by position, so the update
					// reaches whichever page shows that URL.
					RESULT result = images.get(dia.url);
					if (result != null)
					{
						result.bitmap = dia.bitmap;
						result.finished = true;
					}
					
					notifyDataSetChanged();
				}
			});
			action.downloadImage(imageList.get(position));
		}
		
		return resultview;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);  
	}
}
