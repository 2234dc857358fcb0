/*
 * Shows a horizontal strip of capture thumbnails followed by one trailing capture slot. Item views
 * come from a GalleryAdapter, and taps go to an ActionListener. The inner BaseAdapter asks
 * getDrawable for each thumbnail; a miss starts an asynchronous ImageLoader request. The load
 * callback stores a soft-referenced bitmap or the exception under the item id and posts to the
 * Handler, whose notifyDataSetChanged makes getView run again and pick up the result. The images
 * and exceptionMap caches are shared with that callback and guarded by the gallery's own monitor.
 * Children are drawn and hit-tested shifted by getTranslate.
 */
package com.belvetra.general.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.lib.camera.CaptureInfo;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.Graphics.ImageLoader;
import com.lib.widgets.MyGalleryItem;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Vector;

public class CaptureGallery extends Gallery {

	private ImageLoader imageLoadder;
	/**
	 * Thumbnails keyed by CaptureInfo.id; the soft references let the VM reclaim bitmaps, and a
	 * cleared reference counts as a miss, so getDrawable starts a new load.
	 */
	private HashMap<String, SoftReference<BitmapDrawable>> images = new HashMap<String, SoftReference<BitmapDrawable>>();
	/**
	 * Last load failure per item id; while an entry exists, getView shows the failed view and
	 * requests no load until refreshItem or a later successful load removes it.
	 */
	private HashMap<String, Exception> exceptionMap = new HashMap<String, Exception>();
	private GalleryAdapter galleryAdapter;
	private ActionListener listener;
	private Camera camera = new Camera();
	/**
	 * Requested item width; a negative value makes items square, as wide as the height measured in
	 * onMeasure.
	 */
	private int itemWidth = -1;
	/**
	 * Width applied to every item view in getView, recomputed on each onMeasure.
	 */
	private int finalItemWidth = 0;

	public CaptureGallery(Context context) {
		super(context);
		init(context);
	}

	public CaptureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CaptureGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setScaledImageSize(int width, int height) {
		imageLoadder.setScaleSize(width, height);
	}

	private void init(Context context) {
		imageLoadder = new ImageLoader(imageLoadListener);
		imageLoadder.setScaleSize(120, 120);
		String tempPath = GeneralToolkit.createApplactionFloderInStorageCardV2(context);
		tempPath = GeneralToolkit.createSubFloder(tempPath, "/tmpScaled");
		// Guarantees a trailing separator, so ".../tmpScaled" becomes ".../tmpScaled/" before it
		// is given to the loader.
		if (tempPath.lastIndexOf("/") != tempPath.length() - 1) {
			tempPath += "/";
		}
		imageLoadder.enableCreateTmpImageAfterLoad(true, tempPath);
		imageLoadder.enableUseExistShortcutFile(true);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Registered on super because this class overrides setOnItemClickListener to ignore
		// callers. Positions at or past the item count are the capture slot: with 3 items,
		// position 3 calls onCaptureClicked.
		super.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				if (listener != null) {
					Vector<CaptureInfo> items = getItems();
					if (items == null || items.isEmpty() || position >= items.size()) {
						listener.onCaptureClicked();
					} else {
						listener.onItemClicked(items.elementAt(position), position);
					}
				}
			}
		});
		super.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				if (listener != null) {
					Vector<CaptureInfo> items = getItems();
					if (items == null || items.isEmpty() || position >= items.size()) {
						listener.onCaptureClicked();
					} else {
						listener.onItemLongClicked(items.elementAt(position), position);
					}
				}
				// Returning false reports the long press to the Gallery as not handled.
				return false;
			}
		});
		// Without this the Gallery never calls getChildStaticTransformation, so the left shift
		// would not be drawn.
		setStaticTransformationsEnabled(true);
		// Field initializers run before any constructor body, so adapter and imageLoadListener are
		// already set when a constructor calls init.
		setAdapter(adapter);
		onInit(context);
	}

	/**
	 * Hook for subclasses, called as the last step of init after the listeners and adapter are in
	 * place.
	 */
	protected void onInit(Context context) {

	}

	public Exception getLoadException(String key) {
		return key == null ? null : exceptionMap.get(key);
	}

	public void setTempFileFloder(String floderPath) {
		// A null or empty folder turns off writing scaled copies after load.
		if (floderPath == null || floderPath.length() == 0)
			imageLoadder.enableCreateTmpImageAfterLoad(false, floderPath);
		else {
			imageLoadder.enableCreateTmpImageAfterLoad(true, floderPath);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int pt = getPaddingTop();
		final int pb = getPaddingBottom();
		// For example, a 200 px height spec with 10 px top and bottom padding gives 180, which
		// becomes the item width when itemWidth is negative.
		final int itemHeight = MeasureSpec.getSize(heightMeasureSpec) - pt - pb;
		if (itemWidth < 0) {
			finalItemWidth = itemHeight;
		} else {
			finalItemWidth = itemWidth;
		}
	}

	public Vector<CaptureInfo> getItems() {
		return galleryAdapter == null ? null : galleryAdapter.getItems();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void setItemWidth(int width) {
		itemWidth = width;
		requestLayout();
	}

	/**
	 * Cancels any pending load and drops the cached bitmap and error for that item. The rebind
	 * posted 10 ms later makes getView call getDrawable, which starts a fresh load.
	 */
	public synchronized void refreshItem(int position) {
		Vector<CaptureInfo> items = getItems();
		if (items == null || position < 0 || position >= items.size()) {
			return;
		}
		CaptureInfo item = items.elementAt(position);
		imageLoadder.stopLoad(item.id);
		images.remove(item.id);
		exceptionMap.remove(item.id);
		handler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		try {
			// Reads Gallery's private touch position and view by reflection and fires
			// performItemClick at once; if a field cannot be read, the exception is printed and no
			// click is fired.
			Field f = Gallery.class.getDeclaredField("mDownTouchPosition");
			Field fview = Gallery.class.getDeclaredField("mDownTouchView");
			f.setAccessible(true);
			fview.setAccessible(true);

			final int position = f.getInt(this);
			final View view = (View) fview.get(this);
			if (position >= 0) {
				final SpinnerAdapter adapter = getAdapter();

				performItemClick(view, position, adapter.getItemId(position));
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return false;
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setGalleryAdapter(GalleryAdapter galleryAdapter) {
		this.galleryAdapter = galleryAdapter;
		adapter.notifyDataSetChanged();
	}

	/**
	 * These three overrides discard external listeners, so callers get item events only through
	 * ActionListener.
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {

	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {

	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {

	}

	private synchronized BitmapDrawable getDrawable(CaptureInfo info) {
		if (info == null)
			return null;
		String key = info.id;
		// The entry is removed first and put back only on a hit, so a cleared reference leaves no
		// entry behind while the new load runs.
		SoftReference<BitmapDrawable> drawableObj = images.remove(key);
		if (drawableObj == null || drawableObj.get() == null) {
			if (info.path == null || info.path.length() == 0)
				imageLoadder.loadImage(info.id, "empty path");
			else
				imageLoadder.loadImage(info.id, info.path);
		} else {
			images.put(key, drawableObj);
			return drawableObj.get();
		}
		return null;
	}

	/**
	 * Stores a result only when its key matches a current item; results for ids no longer listed
	 * are dropped and no rebind is posted. If anything throws, a rebind is still posted.
	 */
	private ImageLoader.OnImageLoadFinishListener imageLoadListener = new ImageLoader.OnImageLoadFinishListener() {

		@Override
		public void onImageLoaded(String key, String path, BitmapDrawable image, Exception exp) {
			try {
				boolean match = false;
				synchronized (CaptureGallery.this) {
					Vector<CaptureInfo> items = getItems();
					if (items == null || items.isEmpty())
						return;
					for (CaptureInfo info : items) {
						if (!info.id.equals(key))
							continue;
						match = true;
						if (exp != null) {
							images.remove(info.id);
							exceptionMap.put(info.id, exp);
						} else {
							images.remove(info.id);
							images.put(info.id, new SoftReference<BitmapDrawable>(image));
							exceptionMap.remove(info.id);
						}
						break;
					}
				}
				if (match)
					handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * onCaptureClicked serves the trailing slot, including long presses on it; the MyGalleryItem
	 * values returned by the other two methods are not used here.
	 */
	public static interface ActionListener {
		public void onCaptureClicked();

		public MyGalleryItem onItemClicked(CaptureInfo info, int position);

		public MyGalleryItem onItemLongClicked(CaptureInfo info, int position);
	}

	/**
	 * getItems defines the item order and count; onGetCaptureLayout receives the gallery itself as
	 * the second argument.
	 */
	public static interface GalleryAdapter {
		public View onGettingImageView(CaptureInfo info, int position, View previous);

		public View onGetImageView(BitmapDrawable image, CaptureInfo info, int position, View previous);

		public View onGetImageFailedView(CaptureInfo info, int position, View previous, Exception exp);

		public View onGetCaptureLayout(View previous, View self);

		public Vector<CaptureInfo> getItems();
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			int count = getCount();
			// The last position is always the capture slot. With an empty or null item list the
			// count is 1, so position 0 is the capture layout.
			if (position == count - 1) {
				result = galleryAdapter.onGetCaptureLayout(convertView, parent);
			} else {
				Vector<CaptureInfo> items = getItems();
				CaptureInfo info = items.elementAt(position);
				Exception exp;
				// Read under the gallery's lock because the load callback writes exceptionMap
				// inside the same monitor.
				synchronized (CaptureGallery.this) {
					exp = exceptionMap.get(info.id);
				}
				if (exp != null) {
					result = galleryAdapter.onGetImageFailedView(info, position, convertView, exp);
				} else {
					BitmapDrawable drawable = getDrawable(info);
					Log.v("mylog", "on get image : " + drawable);
					if (drawable == null) {
						result = galleryAdapter.onGettingImageView(info, position, convertView);
					} else {
						result = galleryAdapter.onGetImageView(drawable, info, position, convertView);
					}
				}
			}

			final int pt = getPaddingTop();
			final int pb = getPaddingBottom();
			final int itemHeight = getHeight() - pt - pb;
			final ViewGroup.LayoutParams vlp = result.getLayoutParams();
			Gallery.LayoutParams lp = null;
			// Every returned view gets new Gallery.LayoutParams of finalItemWidth by the current
			// height minus vertical padding.
			if (lp == null || !(vlp instanceof Gallery.LayoutParams)) {
				lp = new Gallery.LayoutParams(finalItemWidth, itemHeight);
			}
			lp.width = finalItemWidth;
			lp.height = itemHeight;
			result.setLayoutParams(lp);
			return result;
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id that onSingleTapUp passes to performItemClick.
			return position;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public int getCount() {
			int count = 0;
			if (galleryAdapter == null)
				count = 0;
			else {
				Vector<CaptureInfo> items = getItems();
				// With galleryAdapter set, 4 items give a count of 5 (4 thumbnails plus the
				// capture slot).
				count = items == null || items.isEmpty() ? 1 : items.size() + 1;
			}
			return count;
		}
	};

	/**
	 * Created while the view is constructed, so on the UI thread; loader callbacks reach the
	 * adapter only through this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		Matrix mat = t.getMatrix();
		// Every child's matrix gets the same horizontal translation; returning true tells the
		// Gallery to apply it.
		final int centerOfView = getTranslate();
		camera.save();
		camera.translate(centerOfView, 0.0F, 0.0F);
		camera.getMatrix(mat);

		camera.restore();

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shifts touches by the opposite amount so hit testing matches where the children are
		// drawn.
		event.offsetLocation(-getTranslate(), 0);
		return super.onTouchEvent(event);
	}

	// Horizontal shift that moves the first child to the left edge of the gallery
	private int getTranslate() {
		int result = 0;
		final int gw = getWidth();
		final int count = getChildCount();
		if (count != 0) {
			View child0 = getChildAt(0);

			final int chidW = child0.getWidth();
			// Half the spare width, negated: a 720 px gallery with a 180 px first child gives
			// -270.
			result = -((gw - chidW) >> 1);

		}
		return result;
	}

}
