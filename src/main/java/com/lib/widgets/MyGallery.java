/*
 * Shows a list of items, each with an image and a caption, as one horizontally scrolling row. A
 * HorizontalScrollView holds a LinearLayout, which holds a GridView with enough columns that every
 * item sits on a single line. The inner Adapter builds each cell from the items Vector. Images
 * come from a resource id or from a file: small files are decoded at once, and large ones go to an
 * ImageLoader whose callback fills the caches and posts a Handler message that refreshes the
 * adapter. onMeasure sizes the grid from the item count, and scroll and size changes report page
 * and first-visible-index changes to an OnActionListener, sending each only when its values differ
 * from the last ones.
 */
package com.lib.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fytlib.R;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.lib.toolkit.Graphics.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MyGallery extends HorizontalScrollView {
	private LinearLayout container;
	private MyGridView view;
	private OnActionListener listener;
	private static final byte SCROLL_END = 0;
	public static final byte SCROLL_BEGIN = 1;
	public static final byte SCROLL_NONE = 2;
	/**
	 * 各个项目的尺寸，单位为像素。<br>
	 * 高小于0时，使用MyGallery去掉上下内边距后的高作为项目的高，<br>
	 * 宽小于0时，使用项目的高作为项目的宽。<br>
	 * 默认为(-1,-1)。可以使用
	 * <code>setItemSize(int,int)</code>方法来设置(单位DIP)。
	 */
	private int itemH = -1, itemW = -1;
	/**
	 * Upper bound on this view's width in pixels; -1 means no bound.
	 */
	private int maxWidth = -1;

	public MyGallery(Context context) {
		super(context);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置内容文本的字体颜色.
	 * @param color
	 * @param refresh
	 */
	public void setItemFontColor(int color, boolean refresh) {
		this.fontColor = color;
		if (refresh) {
			refresh();
		}
	}

	/**
	 * 设置内容文本的字体大小.
	 * @param sizeSp
	 * @param refresh
	 */
	public void setFontSize(int sizeSp, boolean refresh) {
		this.fontSize = GraphicsToolkit.getFontSizeSp(sizeSp);
		if (refresh) {
			refresh();
		}
	}

	/**
	 * 设置该控件的最大宽度.
	 * @param widthDip 单位DIP
	 * widthDip参数为负数值的情况下，会重置最大宽度为自由宽度(wrap_content).
	 */
	public void setMaxWidth(int widthDip) {
		if (widthDip < 0) {
			maxWidth = -1;
		} else {
			maxWidth = GraphicsToolkit.dipToPix(getContext(), widthDip);
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			if (widthDip >= 0) {
				// WRAP_CONTENT and MATCH_PARENT are negative, so they are left as they are. Only
				// an explicit width is clamped: 500 with a maximum of 300 becomes 300.
				if (lp.width >= maxWidth) {
					lp.width = maxWidth;
				}
			} else {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(lp);
		}
	}

	/**
	 * 设置该控件的最大宽度.
	 * @param widthPix 单位像素
	 * 参数为负数值的情况下，会重置最大宽度为自由宽度(wrap_content).
	 */
	public void setMaxWidthPix(int widthPix) {
		if (widthPix < 0) {
			maxWidth = -1;
		} else {
			maxWidth = widthPix;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			if (widthPix >= 0) {
				if (lp.width >= maxWidth) {
					lp.width = maxWidth;
				}
			} else {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(lp);
		}
	}

	public int fontColor = 0, fontSize = 0;

	/**
	 * Pending scroll request that the adapter applies once the last item's view is built, then
	 * resets to SCROLL_NONE.
	 */
	private byte scroll_opt = SCROLL_NONE;

	/*---容器-------------------------------------------------------------------------------------*/
	private Vector<MyGalleryItem> items = new Vector<MyGalleryItem>();
	/**
	 * Decoded images keyed by picPath. Soft references let the VM reclaim them under memory
	 * pressure, so a lookup can return a cleared reference.
	 */
	private HashMap<String, SoftReference<Drawable>> pics = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Maps a picPath to the temporary file the loader wrote for it, so an image whose soft
	 * reference was cleared can be decoded again from that smaller file.
	 */
	private HashMap<String, String> shortcutPath = new HashMap<String, String>();
	/*----------------------------------------------------------------------------------*/
	public Adapter adapter = new Adapter();
	private String cacheFloder;
	private int lastPage = -1, lastTotalPage = -1;// 用于避免没有真实变更时向外广播事件
	/**
	 * Last index and item count sent through onScrollIndexChanged; starting at -1 makes the first
	 * notice always fire.
	 */
	private int leftIndex = -1, scrollTotalItems = -1;

	/**
	 * 设置为true值会将图片拉伸到填满该视图，包括变形.
	 */
	private boolean isFillDrawImage = false;

	/**
	 * Fields such as loader and adapter are declared with initializers, and those run as soon as
	 * the super constructor returns, so they already exist when the constructor calls this method.
	 */
	private void init(Context context) {
		// The 128 by 128 scale matches the size limit getView uses to decide which files go to the
		// loader.
		loader.setScaleSize(128, 128);
		loader.enableUseExistShortcutFile(true);
		container = new LinearLayout(context);
		ViewGroup.MarginLayoutParams laylp = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		container.setLayoutParams(laylp);
		container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(container);

		this.view = new MyGridView(context);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		container.addView(view);

		LayoutInflater lif = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup item = (ViewGroup) lif.inflate(R.layout.mygallery_view, null, false);
		TextView text = (TextView) item.findViewById(R.id.text);
		if (text != null) {
			// Font size and color default to those of the caption in the item layout. The size is
			// in pixels, which is why getView applies it with COMPLEX_UNIT_PX.
			this.fontSize = (int) (text.getTextSize());
			ColorStateList cslist = text.getTextColors();
			this.fontColor = cslist.getDefaultColor();
		}

		setHorizontalSpacing(10);
		setItemSize(-1, -1);

		// 列数足够多，使所有项目排成一行
		view.setNumColumns(199);
		// With NO_STRETCH, columns keep the width that getView sets through setColumnWidth.
		view.setStretchMode(GridView.NO_STRETCH);
		view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(0);

		container.setBackgroundColor(Color.WHITE);

		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (listener != null)
					listener.onItemClick(position, items.elementAt(position));
			}
		});
		view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (listener != null)
					listener.onItemLongClick(position, items.elementAt(position));
				// Returning false leaves the long press unconsumed, so the grid may still deliver
				// the ordinary item click when the finger lifts.
				return false;
			}
		});
	}

	/**
	 * 设置各个项目的尺寸大小.
	 * 
	 * @param wDip
	 * 项目宽，单位DIP.
	 * @param hDip
	 * 项目高，单位DIP.
	 */
	public void setItemSize(int wDip, int hDip) {
		Context context = getContext();
		if (wDip >= 0)
			this.itemW = GraphicsToolkit.dipToPix(context, wDip);
		else
			this.itemW = wDip;
		if (hDip >= 0)
			this.itemH = GraphicsToolkit.dipToPix(context, hDip);
		else
			this.itemH = hDip;
		// A negative value is kept as it stands and tells onMeasure and getView to derive that
		// side instead.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setHorizontalSpacing(int spaceDip) {
		if (this.view != null) {
			this.view.setHorizontalSpacing(GraphicsToolkit.dipToPix(getContext(), spaceDip));
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 设置图片填充该视图区域，这会影响图像的显示比例，但不会超出该区域.<br>
	 * 
	 * @param enable
	 */
	public void enableFillImageView(boolean enable) {
		this.isFillDrawImage = enable;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Content width is count times item width plus the gaps between items. With 3 items 100 px
	 * wide and a spacing of 10, cw is 3*110-10 = 320.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cc = adapter.getCount();
		int pt = getPaddingTop();
		int pb = getPaddingBottom();

		int itemWidth = itemW;
		// Item width falls back to the item height, then to this view's height minus vertical
		// padding, mirroring how getView sizes cells.
		if (itemW < 0) {
			if (itemH >= 0)
				itemWidth = itemH;
			else
				itemWidth = getHeight() - pt - pb;
		}
		int cw = 0;
		if (cc > 0) {
			for (int i = 0; i < cc; i++) {
				cw += itemWidth;
				cw += view.space;
			}
			if (cc != 0)
				cw -= view.space;
		}
		// Before the first layout getHeight() is 0, so the derived width can be negative. For
		// example, padding of 10 and 10 gives -20 per item, and the total is clamped to 0.
		if (cw < 0)
			cw = 0;

		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(0, 0);
		// The horizontal spec is always EXACTLY and ignores the parent's width spec: it is cw,
		// capped at maxWidth when one is set.
		if (maxWidth != -1 && cw > maxWidth) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		} else {
			super.onMeasure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		// The grid itself always gets the full content width, even when this view is capped, which
		// is what leaves room to scroll.
		lp.width = cw;
		view.setLayoutParams(lp);
		// A spec of 0 is UNSPECIFIED with size 0, so the container measures to whatever size its
		// content wants.
		container.measure(0, 0);
	}

	public void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 追加Galley的内容项目.
	 * 
	 * @param item
	 * 更新的项目.
	 * @return
	 * 返回追加的项目对象，如果为null，表示追加项目失败.
	 */
	public MyGalleryItem addItem(MyGalleryItem item) {
		if (item == null)
			return null;
		else {
			// Recreates the list if repleaseItems set it to null.
			if (items == null) {
				items = new Vector<MyGalleryItem>();
			}
			items.add(item);
			refresh();
			return item;
		}
	}

	/**
	 * 从头部遍历项目列表，返回指定项目索引等于index值的属性.
	 * 
	 * @param index
	 * 索引值从0开始，正数.
	 * @return 对应索引值的项目对象.
	 */
	public MyGalleryItem getItemAt(int index) {
		if (index < 0 || items == null) {
			return null;
		}
		if (index < items.size()) {
			return items.elementAt(index);
		} else {
			return null;
		}
	}

	/**
	 * 搜索项目中id属性值为指定值的项目属性.
	 * 
	 * @param id
	 * 项目属性id中为指定值.
	 * @return 查找到后返回对应项目的属性，如果未找到会返回null.
	 */
	public MyGalleryItem getItem(String id) {
		if (id == null) {
			return null;
		}
		if (items != null) {
			for (MyGalleryItem item : items) {
				if (item.id != null && item.id.equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 移除指定索引属性值项目.
	 * 
	 * @param index
	 * 项目索引位置值，整形数值.
	 * @return 移除的项目属性值，如果不存在或移除项目失败则返回null.
	 */
	public MyGalleryItem deleteItemAt(int index) {
		MyGalleryItem ret = null;
		if (index < 0 || items == null) {
			return ret;
		} else if (index < items.size()) {
			// Removing from the Vector and refreshing happen only for an index in range; any other
			// index returns null and leaves the view unchanged.
			ret = items.remove(index);
			refresh();
		}
		return ret;
	}

	/**
	 * 移除项目中id属性值为指定值的项目属性.
	 * 
	 * @param id
	 * 项目属性id中为指定值.
	 * @return 如果该项目不存在则返回null，否则返回该移除的项目属性对象.
	 */
	public MyGalleryItem deleteItem(String id) {
		MyGalleryItem ret = null;
		int index = 0;
		if (id == null || items == null) {
			return ret;
		}
		for (MyGalleryItem item : items) {
			if (item.id != null && item.id.equals(id)) {
				// The loop breaks right after the removal because continuing the for-each over a
				// modified Vector would throw ConcurrentModificationException. The index is
				// counted by hand so removal is by position.
				ret = items.remove(index);
				refresh();
				break;
			}
			index++;
		}
		return ret;
	}

	/**
	 * 清空条目.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
		refresh();
	}

	/**
	 * 将指定的集合设置为当前集合，并返回原来的条目集合.
	 * 
	 * @param new_items
	 * @return
	 */
	public Vector<MyGalleryItem> repleaseItems(Vector<MyGalleryItem> new_items) {
		// The new list is used as it is and may be null, which getCount and size report as 0
		// items.
		Vector<MyGalleryItem> old = items;
		items = new_items;
		refresh();
		return old;
	}

	public Vector<MyGalleryItem> getItems() {
		return items;
	}

	public void scrollToEnd() {
		// The immediate scrollTo uses the current container width. The flag repeats the scroll
		// when the refresh rebuilds the last item, after the content width may have changed.
		scroll_opt = SCROLL_END;
		scrollTo(container.getWidth(), view.getScrollY());
		this.refresh();
	}

	public void scrollToBegin() {
		scroll_opt = SCROLL_BEGIN;
		scrollTo(0, view.getScrollY());
		this.refresh();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		int w = container.getWidth();
		int screenW = getWidth();
		// Positions at or beyond the container width are not reported, and in that case
		// super.onScrollChanged is not called either.
		if (l < w) {
			if (items == null || items.isEmpty()) {
				int currentPage = 0;
				int totalPage = 0;
				sendPageChangeNotice(currentPage, totalPage);
				return;
			}
			int currentPage;
			// With a content width of 1000 and a screen width of 400, totalPage is 1000/400+1 = 3.
			// With spacing 10, l = 400 gives currentPage (400+400-10)/400 = 1.
			int totalPage = w / screenW + 1;
			currentPage = (l + screenW - view.space) / screenW;
			sendPageChangeNotice(currentPage, totalPage);
			sendScrollIndexChangedNotice(l);
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Reports the index of the leftmost item under scrollLeft. The zero-width check returns before
	 * any division by the view width.
	 */
	private void sendScrollIndexChangedNotice(int scrollLeft) {
		if (getWidth() == 0)
			return;
		int oneW;
		if (itemH >= 0)
			oneW = itemH;
		else
			oneW = getHeight() - getPaddingTop() - getPaddingBottom();
		if (itemW >= 0)
			oneW = itemW;

		int listCount = size();
		// Rounds the count of items per screen up. A width of 350 with 100 px items and a spacing
		// of 10 gives 350/110 = 3, and 330 < 350 raises it to 4.
		int countPerScr = getWidth() / (view.space + oneW);
		if ((view.space + oneW) * countPerScr < getWidth())
			countPerScr++;
		// Items that lie beyond the first screen, such as 10 - 4 = 6. When everything fits on one
		// screen, the whole count is sent instead.
		int lastScrWidthCount = listCount - countPerScr;
		int curIndex = scrollLeft / (view.space + oneW);
		if (lastScrWidthCount <= 0) {
			lastScrWidthCount = listCount;
		}
		if (curIndex != leftIndex || scrollTotalItems != listCount) {
			leftIndex = curIndex;
			scrollTotalItems = listCount;
			if (listener != null)
				listener.onScrollIndexChanged(curIndex, scrollTotalItems, lastScrWidthCount);
		}
	}

	private void sendPageChangeNotice(int currentPage, int totalPage) {
		if (listener != null && (lastPage != currentPage || lastTotalPage != totalPage)) {
			listener.onPageChanged(currentPage, totalPage);
		}
		// The last values are stored even when no listener is set, so a listener attached later
		// hears only later changes.
		lastPage = currentPage;
		lastTotalPage = totalPage;
	}

	/**
	 * 获取当前屏幕页面信息，从0开始.<br>
	 * 该方法只检测调用获取方法当时的数据，尽量使用OnActionListener.onPageChanged接口来获取变化值.
	 * 
	 * @param width
	 * 可选，重新指定屏幕宽度。未指定时使用MyGallery.getWidth()作为宽度.
	 * @return 整型数组,返回二值，第一个值代表当前页索引（从0开始），第二个值代表总页数。
	 */
	public int[] getPageInfo(int... width) {
		int[] result = new int[2];
		int l = this.getScrollX();
		int w = view.getWidth();
		int screenW = this.getWidth();
		if (width != null && width.length > 0)
			screenW = width[0];

		if (screenW == 0) {
			result[0] = 0;
			result[1] = 0;
			return result;
		}

		int currentPage = 0, totalPage = 0;
		totalPage = w / screenW + 1;
		currentPage = (l + screenW - view.space) / screenW;

		if (w == 0) {
			totalPage = 0;
			currentPage = 0;
		}
		result[0] = currentPage;
		result[1] = totalPage;
		return result;
	}

	public int size() {
		return items == null ? 0 : items.size();
	}

	public class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewGroup img = (ViewGroup) view;
			if (img == null) {
				LayoutInflater lif = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				img = (ViewGroup) lif.inflate(R.layout.mygallery_view, null);
				// Size is applied only when a fresh view is inflated. A recycled view keeps the
				// size it was given at that time.
				int h, w;
				if (itemH >= 0)
					h = itemH;
				else
					h = getHeight() - getPaddingTop() - getPaddingBottom();
				if (itemW >= 0)
					w = itemW;
				else
					w = h;
				MyGallery.this.view.setColumnWidth(w);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w, h);
				img.setLayoutParams(lp);
				img.setBackgroundColor(0);
			}
			RoundRectImageView pic = (RoundRectImageView) img.findViewById(R.id.image);
			pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			TextView text = (TextView) img.findViewById(R.id.text);
			MyGalleryItem item = items.elementAt(position);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			text.setTextColor(fontColor);
			if (item.text == null)
				text.setText("");
			else
				text.setText(item.text);
			// The resource id wins over the path. A value of -1 means no resource.
			if (item.picRes != -1) {
				pic.setImageResource(item.picRes);
			} else if (item.picPath != null) {
				Drawable image = null;
				SoftReference<Drawable> refrence = pics.get(item.picPath);
				if (refrence != null)
					image = refrence.get();
				// On a cache miss, this tries the loader's temporary file before the original
				// file.
				if (image == null) {
					String tmpPath = shortcutPath.get(item.picPath);
					if (tmpPath != null) {
						image = Drawable.createFromPath(tmpPath);
						if (image != null)
							pics.put(item.picPath, new SoftReference<Drawable>(image));
					}
				}
				pic.enableScaleDraw(isFillDrawImage, false);
				if (image == null) {
					// While the loader still has this path, the cell stays blank until the
					// loader's callback refreshes the adapter.
					if (loader.isLoaddingPic(item.picPath)) {
						pic.setImageDrawable(null);
					} else {
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(item.picPath, option);
						// Only the bounds are decoded here. Files over 128 px on either side go to
						// the loader, with the path used as both tag and source, and only when a
						// cache folder is set; otherwise they stay blank.
						if (option.outHeight > 128 || option.outWidth > 128) {
							if (cacheFloder != null) {
								loader.loadImage(item.picPath, item.picPath);
								pic.setImageDrawable(null);
							} else {
								pic.setImageDrawable(null);
							}
						} else {
							image = Drawable.createFromPath(item.picPath);
							pics.put(item.picPath, new SoftReference<Drawable>(image));
							pic.setImageDrawable(image);
						}
					}
				} else {
					pic.setImageDrawable(image);
				}
			} else {
				pic.setImageDrawable(null);
			}
			View itemView = img;
			// Applies a pending scrollToBegin or scrollToEnd once the last position is built, when
			// the container is likely to have its full width.
			if (scroll_opt != SCROLL_NONE && position == MyGallery.this.items.size() - 1) {
				if (scroll_opt == SCROLL_BEGIN)
					scrollTo(0, itemView.getScrollY());
				else if (scroll_opt == SCROLL_END) {
					scrollTo(container.getWidth(), itemView.getScrollY());
				}
				scroll_opt = SCROLL_NONE;
			}
			return itemView;
		}
	}

	public class MyGridView extends GridView {
		/**
		 * Mirrors the horizontal spacing in pixels so that MyGallery's width, page and index
		 * arithmetic can read it.
		 */
		public int space = 0;

		public MyGridView(Context context) {
			super(context);
		}

		public MyGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyGridView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		public void setHorizontalSpacing(int horizontalSpacing) {
			this.space = horizontalSpacing;
			super.setHorizontalSpacing(horizontalSpacing);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A size change moves page boundaries, so page and index notices are recomputed with
			// this gallery's own width.
			int[] page = MyGallery.this.getPageInfo(MyGallery.this.getWidth());
			Log.v("page", "change page by size changed: " + w + " , " + MyGallery.this.getWidth());
			sendPageChangeNotice(page[0], page[1]);
			sendScrollIndexChangedNotice(MyGallery.this.getScrollX());
		}
	}

	/**
	 * MyGallery的事件监听接口，用于接收控件发出的事件.
	 * 
	 */
	public interface OnActionListener {
		public void onItemClick(int index, MyGalleryItem item);

		public void onItemLongClick(int index, MyGalleryItem item);

		public void onPageChanged(int currentPage, int totalPage);

		public void onScrollIndexChanged(int scrollLeftIndex, int itemCount, int lastWidthItemCount);
	}

	private ImageLoader loader = new ImageLoader(new ImageLoader.OnImageLoadFinishListener() {
		// The results are stored under the tag, which getView sets to picPath. An image that
		// failed to load stores a reference to null, which getView treats as a miss and then tries
		// the temporary file.
		public void onImageLoaded(String tag, String tmpFilePath, BitmapDrawable image, Exception any) {
			shortcutPath.put(tag, tmpFilePath);
			pics.put(tag, new SoftReference<Drawable>(image));
			// Refreshing through the Handler runs notifyDataSetChanged on the looper thread that
			// created this view, not inside the callback.
			handler.sendEmptyMessage(0);
		}
	});
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置缓存文件所在文件夹.当设置为null，则被移除，不缓存数据.<br/>
	 * 需要设置该属性值，才能在大图片加载比较慢的情况下显示正常效果.<br/>
	 * 
	 * @param floder
	 * 不是以"/"结尾的路径会追加"/"后保存为cacheFloder.
	 */
	public void setCacheFloder(String floder) {
		if (floder == null) {
			this.cacheFloder = null;
			loader.enableCreateTmpImageAfterLoad(true, null);
		} else {
			// The stored folder ends with "/", but the loader receives the argument as it was
			// given.
			if (floder.lastIndexOf("/") == floder.length() - 1)
				this.cacheFloder = floder;
			else
				this.cacheFloder = floder + "/";
			loader.enableCreateTmpImageAfterLoad(true, floder);
		}
	}

	/**
	 * 停止缓存线程.
	 */
	public void stopLoadCacheThread() {
		// The map is fetched before stopAll, then every file named by its values is deleted if it
		// exists.
		HashMap<String, String> loadding = loader.getLoaddingPics();
		loader.stopAll();
		if (loadding != null) {
			for (Map.Entry<String, String> s : loadding.entrySet()) {
				File unFinish = new File(s.getValue());
				if (unFinish.exists()) {
					unFinish.delete();
				}
			}
		}
		System.gc();
	}

	/**
	 * 清除ImageView关联图片使用的内存空间.
	 */
	public void clearCacheImage() {
		// Only the decoded images are dropped; shortcutPath is kept, so the next getView decodes
		// again from the temporary files.
		if (pics != null)
			pics.clear();
	}

}
