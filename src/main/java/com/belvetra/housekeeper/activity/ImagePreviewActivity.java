/*
 * Base for activities that preview one image. `loadImage` stops every running `ImageLoader`
 * request, starts a new one keyed by the source path, reads the picture info and shows the loading
 * notice. The loader's result comes back through `onImageLoaded`, which drops stale ids and posts
 * the rest to `imageLoadHandler`. That handler rechecks the id before putting the image or an
 * error text into the subclass's views. `picInfo` survives state saving under the "exif" key.
 */
package com.belvetra.housekeeper.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lib.activities.ActivityFramework;
import com.lib.toolkit.Graphics.ImageLoader;
import com.lib.toolkit.exif.PictureInfo;
import com.lib.toolkit.exif.PictureInfoGotter;
import com.lib.widgets.NoticeView;
import com.lib.widgets.ScaleableImageView;

import java.util.HashMap;

public abstract class ImagePreviewActivity extends ActivityFramework implements ImageLoader.OnImageLoadFinishListener
{
	protected abstract int getImageScaledHeight();
	protected abstract int getImageScaleWidth();
	protected abstract String getImageLoadFailedText();
	protected abstract String getImageLoaddingText();
	protected abstract ScaleableImageView getImageView();
	protected abstract NoticeView getNoticeView();
	
	private ImageLoader imageLoader;
	private String scaledImagPath;
	
	private ScaleableImageView imageView;
	private NoticeView noticeView;
	
	private String imgPath;
	private PictureInfo picInfo;
	
	/**
	 * Runs on the thread that created the activity. The id is checked again because a later
	 * `loadImage` may change `imgPath` after the message was posted; a stale result is then
	 * dropped without touching the views.
	 */
	private Handler imageLoadHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
			String scaledPath = (String)map.get("scaleImg");
			BitmapDrawable img = (BitmapDrawable)map.get("img");
			Exception exp = (Exception)map.get("exp");
			
			if( !((String)map.get("id")).equalsIgnoreCase(imgPath) )
			{
				// result of an outdated request
				return;
			}
			scaledImagPath = scaledPath;
			
			// The views are fetched from the subclass on first use, by either this handler or
			// `showLoadding`, whichever runs first.
			if( imageView == null )
			{
				imageView = getImageView();
			}
			if( noticeView == null )
			{
				noticeView = getNoticeView();
			}
			
			if( img != null )
			{
				imageView.setImageDrawable(img);
			}
			
			noticeView.showProgress(false);
			// On failure the notice stays up and shows the failure text with `exp.toString()` on a
			// second line, and the image is hidden even if a drawable was set. Otherwise the
			// notice hides and the image shows.
			if( exp != null )
			{
				noticeView.show(true);

				StringBuffer sb = new StringBuffer(getImageLoadFailedText());
				sb.append("\n"+exp.toString());
				noticeView.setText(sb.toString());
				
				imageView.setVisibility(View.GONE);
			}
			else
			{
				noticeView.show(false);
				imageView.setVisibility(View.VISIBLE);
			}
		};
	};

	
	/**
	 * The loader is built once, with the subclass's scale size. Each call clears the previous
	 * result and stops all pending loads, so only the newest path can pass the id checks. A null
	 * path starts nothing and leaves the loading notice showing.
	 */
	protected void loadImage( String imagePath , String imagCachFolder)
	{
		if( imageLoader == null )
		{
			imageLoader = new ImageLoader(this);
			imageLoader.setScaleSize(this.getImageScaleWidth(), this.getImageScaledHeight());
		}

		scaledImagPath = null;
		imgPath = imagePath;
		picInfo = null;
		imageLoader.stopAll();

		if( imagePath != null  )
		{
			imageLoader.enableCreateTmpImageAfterLoad(true, imagCachFolder);
			// The path is both the request id and the source; the id is what `onImageLoaded`
			// compares with `imgPath`.
			imageLoader.loadImage(imagePath, imagePath);

			imgPath = imagePath;
			picInfo = PictureInfoGotter.getInfo(imagePath);
		}
		showLoadding();
	}
	
	public void showLoadding()
	{
		if( noticeView == null )
		{
			noticeView = getNoticeView();
		}
		if( imageView == null )
		{
			imageView = getImageView();
		}

		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);

		noticeView.showProgress(true);
		noticeView.setText(this.getImageLoaddingText());
		noticeView.show(true);
	}
	
	public boolean isLoaddingImage()
	{
		// This is false before the first `loadImage`.
		return imageLoader == null ? false : imageLoader.isLoaddingPic(imgPath);
	}
	
	
	@Override
	protected void onSaveStatus(Bundle brundle) 
	{
		// picInfo goes under "exif", the key onRestore reads back.
		if( picInfo != null )
		{
			brundle.putSerializable("exif", picInfo);
		}
	}
	
	@Override
	protected void onRestore(Bundle brundle) 
	{
		// If no "exif" entry was saved, `getSerializable` yields null and `picInfo` stays null.
		picInfo = (PictureInfo)brundle.getSerializable("exif");
	}
	
	public PictureInfo getPicInfo()
	{
		return picInfo;
	}
	
	public String getSrcImagePath()
	{
		return imgPath;
	}
	
	public String getScaledImagePath()
	{
		return scaledImagPath;
	}

	@Override
	public void onImageLoaded(String id, String path, BitmapDrawable image,	Exception exception) 
	{
		
		// The comparison ignores case, like the handler's recheck.
		if( !id.equalsIgnoreCase(imgPath) )
		{
			// result of an outdated request
			System.gc();
			return;
		}
		Message msg = imageLoadHandler.obtainMessage();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		
		// Only non-null values are stored, so the handler's `get` calls return null for absent
		// keys.
		if( path != null )
		{
			map.put("scaleImg", path);
		}
		if( image != null )
		{
			map.put("img", image);
		}
		if( exception != null)
		{
			map.put("exp", exception);
		}
		msg.obj = map;
		msg.sendToTarget();
	}
	
	@Override
	public void exit() 
	{
		if( imageLoader != null )
		{
			imageLoader.stopAll();
			// The loader is dropped so that a later `loadImage` would build a fresh one.
			imageLoader = null;
		}
		super.exit();
		System.gc();
	};

}
