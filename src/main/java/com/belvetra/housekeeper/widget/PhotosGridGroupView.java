/*
 * Shows the housing photos as a grid of fixed-size thumbnails and keeps, in mHousingPhotoList, the
 * file path behind each one. A capture starts with getTheIntent or getFileName, which store the
 * next path in the static mPhotoCacheFileName. updatePhotoGridWithBitmap then reads that same
 * path, decoding and EXIF-rotating the file when no bitmap is given, and appends the thumbnail and
 * the path. Thumbnails are removed on the calling thread, files are deleted on background threads,
 * and deleting a single photo messages the FabuActivity set by setHousingParentView.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.FabuActivity;
import com.belvetra.housekeeper.util.ImageLoader;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发房源界面：带删除功能的图片展览墙
 */
public class PhotosGridGroupView extends MyGridView {
	/**
	 * Static, so every instance shares it: the path the next capture is expected to use. It is
	 * empty until getFileName first runs, and it is read again when a thumbnail is added.
	 */
	public static String mPhotoCacheFileName = "";
	public final static String mPhotosCacheDir = Environment.getExternalStorageDirectory().getPath()+"/cn.cityhouse.fytpersonal/Cache/Photos/";
	public final static String mPhotosTempDir = Environment.getExternalStorageDirectory().getPath()+"/cn.cityhouse.fytpersonal/Cache/Photos/"+"temp";

	/**
	 * Photo paths; deleteThumbnailAt uses one position for both this list and the adapter's
	 * thumbnail list.
	 */
	public ArrayList<String> mHousingPhotoList = new ArrayList<String>();

	/**
	 * These 108-pixel defaults hold until initSubviews replaces both with the pixel size of
	 * dp_108.
	 */
	private static int mThumbnailWidth = 108;
	private static int mThumbnailHeight = 108;
	private FabuActivity mHousingParentView;

	public PhotosGridGroupView(Context context) {
		super(context);
		if(this.isInEditMode())
			this.setVisibility(GONE);
	}
	
	public PhotosGridGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(this.isInEditMode())
			this.setVisibility(GONE);
		
	}
	
	public PhotosGridGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(this.isInEditMode())
			this.setVisibility(GONE);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSubviews();
	}

	private void initSubviews() {
		mThumbnailWidth = this.getResources().getDimensionPixelSize(R.dimen.dp_108);
		mThumbnailHeight = this.getResources().getDimensionPixelSize(R.dimen.dp_108);

		// Both directories are created before any path inside them is handed out.
		Util.ensureCacheDir(PhotosGridGroupView.mPhotosCacheDir);
		Util.ensureCacheDir(PhotosGridGroupView.mPhotosTempDir);
		
		// Long-press menu with item ids 11 (delete) and 12 (cancel); these ids are what a
		// context-item selection callback receives.
		this.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 11, 0, getContext().getResources().getString(R.string.string_value_delete));
				menu.add(0, 12, 1, getContext().getResources().getString(R.string.string_value_cancel));
			}
		});
		
		this.setAdapter(new ThumbnailGridGroupAdapter());
	}
	
	/**
	 * Sets mPhotoCacheFileName to a fresh path as a side effect; the returned capture intent
	 * carries no output location.
	 */
	public Intent getTheIntent() {
		Intent photo_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		getFileName();
		return photo_intent;
	}
	
	public String getFileName() {
		// The name is an MD5 of the current time in seconds, using the 24-hour "HH". Two calls in
		// the same second give the same path.
		mPhotoCacheFileName = mPhotosCacheDir + StringUtils.MD5(Util.getCurrentTime("yyyy-MM-dd HH:mm:ss")) + ".jpeg";
		return mPhotoCacheFileName;
	}
	
	public ArrayList<String> getHousingPhotosList() {
		return mHousingPhotoList;
	}
	
	/**
	 * With true, the paths and the thumbnails are cleared at once and the files are deleted on
	 * a new thread. With false, only the paths are cleared and the thumbnails stay.
	 */
	public void clearHousingPhotoList(boolean deleteFilesOnDisk) {
		if(deleteFilesOnDisk) {
			// The copy lets the background thread iterate its own list while mHousingPhotoList is
			// cleared and refilled.
			final ArrayList<String> filesToDelete = new ArrayList<String>(mHousingPhotoList);
			mHousingPhotoList.clear();
			((ThumbnailGridGroupAdapter)getAdapter()).removeAllThumbnails();
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(String filePath : filesToDelete) {
						Util.deleteFile(new File(filePath));
					}
				}
			}).start();
		}
			
		else mHousingPhotoList.clear();
	}
	
	/**
	 * Must be set before deleteThumbnailAt runs, because its background thread sends message 1016
	 * here.
	 */
	public void setHousingParentView(FabuActivity housingParentView) {
		mHousingParentView = housingParentView;
	}

	/**
	 * 选择了图片后,返回到界面显示
	 */
	public void updatePhotoGridWithBitmap(Bitmap bitmap) {
		// Null means the photo is read from disk at mPhotoCacheFileName, so the path is recorded
		// here. The contains checks here and in the adapter keep it from being added twice.
		if(bitmap == null) {
			if (!mHousingPhotoList.contains(mPhotoCacheFileName)) {
				mHousingPhotoList.add(mPhotoCacheFileName);
			}
		}
		((ThumbnailGridGroupAdapter)getAdapter()).updateThumbnailsGroup(bitmap, mPhotoCacheFileName);
	}

	/**
	 * Drops the thumbnail at once, then deletes the file at the same position on a new thread. For
	 * example, position 2 removes the third thumbnail and the file named by the third path.
	 */
	public void deleteThumbnailAt(final int itemPosition) {
		((ThumbnailGridGroupAdapter)getAdapter()).removeThumbnailAt(itemPosition);

		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mHousingPhotoList != null && mHousingPhotoList.size() > itemPosition) {
					File storedPhoto = new File(mHousingPhotoList.get(itemPosition));
					Util.deleteFile(storedPhoto);
					mHousingParentView.sendMessage(1016, null);
				}
			}
		}).start();
	}

	/**
	 * 选择了图片后,返回到界面显示
	 */
	class ThumbnailGridGroupAdapter extends BaseAdapter {
		ArrayList<Bitmap> mThumbnailList = new ArrayList<Bitmap>();
		
		private void removeAllThumbnails() {
			mThumbnailList.clear();
			notifyDataSetChanged();
		}

		private void removeThumbnailAt(int deleteIndex) {
			mThumbnailList.remove(deleteIndex);
			notifyDataSetChanged();
		}
		
		/**
		 * Given null, it decodes photoFileName scaled toward the thumbnail size, rotates it by its
		 * EXIF angle, then copies it through an identity matrix.
		 */
		private void updateThumbnailsGroup(Bitmap photo, String photoFileName) {
			Bitmap thumbnail = photo;
			if(photo == null) {
				thumbnail = ImageLoader.decodeSampledBitmapFromResource(photoFileName, mThumbnailWidth, mThumbnailHeight);
				Bitmap bm = null;
				Matrix matrix = new Matrix();
				File storedPhotoFile = new File(photoFileName);
				// This is 0 when the tag is missing, holds another orientation, or the file can't
				// be read.
				float angle = readPictureDegree(storedPhotoFile.getAbsolutePath());
				if(thumbnail != null) thumbnail = rotaingImageView((int)angle,thumbnail);
				if(thumbnail != null) bm = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
				thumbnail = bm;
			}
			// contains uses Bitmap equality, so passing the same object twice adds only one
			// thumbnail; the path is added only if new.
			if(!mThumbnailList.contains(thumbnail)) {
				mThumbnailList.add(thumbnail);
				if (!mHousingPhotoList.contains(PhotosGridGroupView.mPhotoCacheFileName)) {
					mHousingPhotoList.add(PhotosGridGroupView.mPhotoCacheFileName);
				}
				notifyDataSetChanged();
			}
		}
		/*
		* 旋转图片
		* @param angle
		* @param bitmap
		* @return Bitmap
		*/
		public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// For 90 or 270 degrees the width and height swap, so 80x108 becomes 108x80; an angle of 0
		// gives a copy of the same size.
		Matrix matrix = new Matrix();;
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		}
		/**
		 * 读取图片属性：旋转的角度
		 * @param path 图片绝对路径
		 * @return degree 旋转的角度
		 */
		public int readPictureDegree(String path) {
			int degree  = 0;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the three pure rotations map to an angle; flipped, transposed and normal
				// orientations leave 0.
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
			if(this.mThumbnailList != null)
				return this.mThumbnailList.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return this.mThumbnailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView photoWallImage = new ImageView(getContext());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mThumbnailWidth, mThumbnailHeight);
			photoWallImage.setLayoutParams(layoutParams);
			photoWallImage.setImageBitmap(mThumbnailList.get(position));
			photoWallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);			
			return photoWallImage;
		}
	}
}
