/*
 * Shows camera photos as a grid of thumbnails and keeps a matching list of their file paths in a
 * cache directory on external storage. setClick creates an empty, uniquely named JPEG and asks the
 * camera app to write into it. When the capture returns, the host calls updatePhotoGridWithBitmap,
 * which records that path and adds a thumbnail through the inner adapter. deleteThumbnailAt relies
 * on the path list and the adapter's bitmap list sharing positions: it removes entry n from both,
 * then deletes the file on a worker thread. setHousingParentView must be called before any delete.
 */
package com.belvetra.housekeeper.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.FaXianActivity;
import com.belvetra.housekeeper.util.BitmapUtil;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 自定义GridView 
 */
public class PhotosGridGroupView extends GridView  {

	/**
	 * Host activity that gets the messages sent around a delete; it stays null until
	 * setHousingParentView is called.
	 */
	private FaXianActivity mHousingParentView;
	
	/**
	 * Absolute photo directory ending in a slash, so a file name can be appended directly; set in
	 * initSubviews and left null in edit mode.
	 */
	private String mPhotosCacheDir;
	/**
	 * Full path of the latest capture target, empty until setClick runs; updatePhotoGridWithBitmap
	 * reuses it, so a second update without a new setClick refers to the same file.
	 */
	private String mPhotoCacheFileName = "";

	/**
	 * Paths of the shown photos, in the order their thumbnails were added.
	 */
	private ArrayList<String> mHousingPhotoList = new ArrayList<String>();

	/**
	 * Lets the host read back the file the camera was told to write.
	 */
	public String getmPhotoCacheFileName() {
		return mPhotoCacheFileName;
	}

	public PhotosGridGroupView(Context context) {
		super(context);
		// In the layout editor only the base GridView is built; the real setup happens in
		// onFinishInflate.
		if (isInEditMode()) {
			return;
		}
	}

	public PhotosGridGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		
	}

	public PhotosGridGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (isInEditMode()) {
			return;
		}
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Setup runs here and not in the constructors, so only a grid inflated from XML gets its
		// adapter and context menu.
		initSubviews();
	}

	private void initSubviews() {
		// The size is read before the edit-mode check, so previews use it too; these fields are
		// static and shared by every instance.
		mThumbnailWidth = getResources().getDimensionPixelSize(R.dimen.dp_108);
		mThumbnailHeight = getResources().getDimensionPixelSize(R.dimen.dp_108);
		if (isInEditMode()) {
			return;
		}
		
		mPhotosCacheDir = Environment.getExternalStorageDirectory().getPath() + "/com.belvetra.housekeeper/Cache/Photos/";
		Util.ensureCacheDir(mPhotosCacheDir);
		
		setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			 
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Ids 11 and 12 are what the context-item selection handler receives for delete
				// and cancel.
				menu.add(Menu.NONE, 11, 0, getContext().getResources().getString(R.string.string_value_delete));
				menu.add(Menu.NONE, 12, 1, getContext().getResources().getString(R.string.string_value_cancel));
			}
		});
		
		// The adapter starts empty; thumbnails arrive only through updatePhotoGridWithBitmap.
		setAdapter(new ThumbnailGridGroupAdapter());
	}
	
	/**
	 * Launches the camera; its result comes back to the host activity's onActivityResult with
	 * request code 1888, and getContext must be an Activity.
	 */
	public void setClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(mPhotosCacheDir);
		// The name hashes the current time in milliseconds.
		mPhotoCacheFileName = mPhotosCacheDir + StringUtils.MD5(String.valueOf(System.currentTimeMillis())) + ".jpg" ;
		File cameraFile = new File(mPhotoCacheFileName);
		try {
			 // A failure here is logged, and the camera is not launched.
			 if(!dir.exists()) dir.mkdirs();
		     // createNewFile returns false for an existing file without throwing, and that case is
		     // not treated as an error.
		     cameraFile.createNewFile();
		} catch (IOException e) {
		     e.printStackTrace();
		     return;
		}
		
		try {
			// Only on API 24 and later is the read-permission grant flag set on the intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			// With EXTRA_OUTPUT the camera app writes the full-size image to this file instead of
			// returning it in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			((Activity)getContext()).startActivityForResult(intent, 1888);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this view's state.
	 */
	public ArrayList<String> getHousingPhotosList() {
		return mHousingPhotoList;
	}
	
	/**
	 * With deleteFile, both lists are cleared at once and the files are deleted on a worker
	 * thread. Without it, only the path list is cleared and the thumbnails stay.
	 */
	public void clearHousingPhotoList(boolean deleteFile) {
		if (deleteFile) {
			// A snapshot is taken so the worker thread loops over its own list while the live one
			// is cleared.
			final ArrayList<String> filesToDelete = new ArrayList<String>(mHousingPhotoList);
			mHousingPhotoList.clear();
			((ThumbnailGridGroupAdapter)getAdapter()).removeAllThumbnails();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for (String filePath : filesToDelete) {
						Util.deleteFile(new File(filePath));
					}
				}
			}).start();
			
		} else {
			mHousingPhotoList.clear();
		}
	}


	/**
	 * Static, so the size read by the latest initSubviews applies to every grid; 108 holds only
	 * until then.
	 */
	private static int mThumbnailWidth = 108;
	private static int mThumbnailHeight = 108;
		
	public void setHousingParentView(FaXianActivity parentView) {
		this.mHousingParentView = parentView;
	}
	
	/**
	 * A path is recorded whether or not a bitmap is passed, and never twice. With null, the
	 * adapter decodes the image from the file instead.
	 */
	public void updatePhotoGridWithBitmap(Bitmap bmp) {
		if (!mHousingPhotoList.contains(mPhotoCacheFileName)) {
			mHousingPhotoList.add(mPhotoCacheFileName);
		}
		
		((ThumbnailGridGroupAdapter)getAdapter()).updateThumbnailsGroup(bmp,mPhotoCacheFileName);
	}
	
	/**
	 * Removes the item at once and deletes the file on a worker thread; message 1015 goes to the
	 * host first, and 1016 is sent from the worker after the deletion. itemPosition must be valid
	 * in both lists, or remove throws IndexOutOfBoundsException.
	 */
	public void deleteThumbnailAt(final int itemPosition) {
		mHousingParentView.sendMessage(1015, null);
		((ThumbnailGridGroupAdapter)getAdapter()).removeThumbnailAt(itemPosition);
		// The path is taken before the thread starts, so later list changes can't alter which file
		// gets deleted.
		final String removedPath = mHousingPhotoList.remove(itemPosition);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Util.deleteFile(new File(removedPath));
				mHousingParentView.sendMessage(1016, null);
			}
		}).start();
	}

	class ThumbnailGridGroupAdapter extends BaseAdapter {

		/**
		 * Bitmaps shown in the grid cells.
		 */
		ArrayList<Bitmap> mThumbnailList = new ArrayList<Bitmap>();
		
		private void removeAllThumbnails() {
			mThumbnailList.clear();
			notifyDataSetChanged();
		}
		
		private void removeThumbnailAt(int position) {
			mThumbnailList.remove(position);
			notifyDataSetChanged();
		}
		
		/**
		 * With a null bitmap, it decodes a downsampled bitmap from filePath at thumbnail size and
		 * turns it upright using its EXIF orientation. A bitmap already in the list by equals is
		 * not added again; if decoding gives null, a null entry is added once and that cell shows
		 * nothing.
		 */
		private void updateThumbnailsGroup(Bitmap bmp,String filePath) {
			if (bmp == null) {
				bmp = BitmapUtil.decodeSampledBitmapFromResource(filePath, mThumbnailWidth, mThumbnailHeight);
				Matrix matrix = new Matrix(); 
				if (bmp != null) {
					bmp = rotaingImageView(readPictureDegree(new File(filePath).getAbsolutePath()),bmp);
					// The identity matrix makes this a same-size copy of the rotated bitmap.
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				}
			}
			
			if (!mThumbnailList.contains(bmp)) {
				mThumbnailList.add(bmp);
				notifyDataSetChanged();
			}
		}


		/**
		 * Returns a new bitmap rotated by angle degrees; for 90 or 270 the width and height swap,
		 * so a 100x50 bitmap at 90 becomes 50x100.
		 */
		public Bitmap rotaingImageView(int angle , Bitmap bitmap) {    
	       //旋转图片 动作  
	       Matrix matrix = new Matrix();;  
	       matrix.postRotate(angle);  
	       System.out.println("angle2=" + angle);  
	       // 创建新的图片  
	       Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
	       return resizedBitmap;  
	    }
		
		//读取照片旋转角度  
	    public int readPictureDegree(String path) {  
	       // Maps the EXIF orientation tag to an angle: ROTATE_90 gives 90, ROTATE_180 gives 180
	       // and ROTATE_270 gives 270, while a missing tag, any other orientation or an unreadable
	       // file gives 0.
	       int degree  = 0;  
	       try {  
	           ExifInterface exifInterface = new ExifInterface(path);  
	           int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
	           switch (orientation) {  
	               case ExifInterface.ORIENTATION_ROTATE_90:  
	                   degree = 90;  
	                   break;  
	               case ExifInterface.ORIENTATION_ROTATE_180:  
	                   degree = 180;  
	                   break;  
	               case ExifInterface.ORIENTATION_ROTATE_270:  
	                   degree = 270;  
	                   break;  
	           }  
	           
	       } catch (IOException e) {  
	           e.printStackTrace();  
	       }  
	       return degree;  
    	}
		
		@Override
		public int getCount() {
			return (mThumbnailList != null) ? mThumbnailList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mThumbnailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new ImageView is built on each call, sized to the
			// thumbnail and center-cropped.
			ImageView iv = new ImageView(getContext());
			iv.setLayoutParams(new AbsListView.LayoutParams(mThumbnailWidth, mThumbnailHeight));
			iv.setImageBitmap(mThumbnailList.get(position));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return iv;
		}
	}
}
