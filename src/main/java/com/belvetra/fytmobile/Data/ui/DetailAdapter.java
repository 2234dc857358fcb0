/*
 * Turns one listing result (sale, lease or housing estate) into an ordered list of row objects and
 * serves them to an Android list view through getCount, getItem and getView. The constructor
 * stores the result and its type, then calls reloadDetailItem, which clears the rows and calls the
 * overridable loadItem to rebuild them. UpdateDetailItem requests the listing image and the first
 * company's image once each, rebuilds the rows and notifies the list. onHttpResponse matches each
 * finished request id against the stored ids, decodes the bitmap into the model object, releases
 * the download and refreshes the list.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belvetra.fytmobile.Data.CoItem;
import com.belvetra.fytmobile.Data.HAItem;
import com.belvetra.fytmobile.Data.LeaseItem;
import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.SaleItem;
import com.belvetra.general.Data.TextItem;
import com.lib.network.httpholder.HttpHolder;

import java.util.Vector;

public class DetailAdapter extends ListAdapter
{
	/**
	 * Rows in display order; a list position is an index into this vector, and reloadDetailItem
	 * rebuilds it from resultitem.
	 */
	Vector<DetailItem> vtDetailItems;
	public ResultItem resultitem;
	/**
	 * Picks the loadItem and SaleSummaryItem branches: 1 casts the result to SaleItem, 2 to
	 * LeaseItem, 3 to HAItem; any other value gets only the shared rows.
	 */
	public int resulttype;
	
	public static final int ACT_DISTRICT = 1;
	public static final int ACT_STREET = 2;
	public static final int ACT_HA = 3;
	public static final int ACT_IMAGELIST = 4;
	public static final int ACT_PHONE = 5;
	public static final int ACT_MORELEASE = 6;
	public static final int ACT_MORESALE = 7;
	public static final int ACT_RELATEHA = 8;
	public static final int ACT_SHOWMAP = 9;
	public static final int ACT_SMS = 10;
	public static final int ACT_PHONEBOOK = 11;
	public static final int ACT_CALCULATOR = 12;

	public interface DetailActionListener
	{
		void onDetailAction(int action, ResultItem item, String strparam);
	}

	public void setActionListener(DetailActionListener l)
	{
		actionListener = l;
	}

	/**
	 * Null until setActionListener is called.
	 */
	DetailActionListener actionListener = null;

	
	
	/**
	 * loadItem runs inside this constructor, before any subclass field initializers have run, so
	 * an override must not depend on its own fields.
	 */
	public DetailAdapter(Context context, HttpHolder.HttpRegister httpReg, ResultItem item, int type)
	{
		super(context, httpReg);
		this.type = ListAdapter.emType.Detail;
		resultitem = item;
		resulttype = type;
		
		reloadDetailItem();
	}

	/**
	 * The vector is created lazily because the first call comes from the constructor; clearing it
	 * lets repeated calls rebuild the rows without duplicating them.
	 */
	void reloadDetailItem()
	{	
		if(vtDetailItems == null)
			vtDetailItems = new Vector<DetailItem>();
		vtDetailItems.clear();

		loadItem();
	}

	/**
	 * Builds the rows in a fixed order: title, divider, price summary, divider, optional estate,
	 * district and location buttons, one row per lstItems entry, publish time, detail text, a
	 * white spacer, estate extras and the first company. lstItems and lstCos are dereferenced
	 * without null checks, so both must be non-null.
	 */
	void loadItem()
	{	
		// 加入标题
		SaleTitleItem sti = new SaleTitleItem(resultitem.name,resultitem.id,resultitem.pageview,resulttype);
		vtDetailItems.add(sti);
		// 加入分割线
		vtDetailItems.add(new LineItem(Color.rgb(0xA0, 0x7B,0x6A),1));
		SaleSummaryItem ssi = new SaleSummaryItem(resultitem,resulttype);
		vtDetailItems.add(ssi);
		// 加入分割线
		vtDetailItems.add(new LineItem(Color.rgb(0xCA, 0xCA,0xCA),1));
		// 加入小区
		if (resultitem.ha != null && resultitem.ha.name != null)
		{
			DetailListButtonItem dli = new DetailListButtonItem(ACT_HA,"小区",resultitem.ha.name,null,false);
			vtDetailItems.add(dli);
		}
		if (resultitem.district != null && resultitem.district.name != null)
		{
			DetailListButtonItem dli = new DetailListButtonItem(ACT_DISTRICT,"行政区",resultitem.district.name,null,false);
			vtDetailItems.add(dli);
		}
		// The location row appears when there is an address or both coordinates are positive, but
		// hasLocation is true only for the coordinates. For example, an address with lat 0 still
		// gets a row, with hasLocation false.
		if (resultitem.address != null || (resultitem.lat>0 && resultitem.lon>0))
		{
			//加入位置
			DetailListButtonItem dli = new DetailListButtonItem(ACT_STREET,"位置",resultitem.address,
					resultitem.street!=null?resultitem.street.name:null,
							resultitem.lat>0 && resultitem.lon>0);
			vtDetailItems.add(dli);
		}
		// Each name/value pair from lstItems becomes one plain two-column row, in the list's
		// order.
		for (int i=0;i<resultitem.lstItems.size();i++)
		{
			TextItem ti = resultitem.lstItems.elementAt(i);
			DetailListItem dli = new DetailListItem(ti.name,ti.value);
			vtDetailItems.add(dli);
		}
		if (resulttype == 1)
		{
			SaleItem saleItem = (SaleItem)resultitem;
			if (saleItem.publishtime != null)
			{
				DetailListItem dli = new DetailListItem("发布时间",saleItem.publishtime);
				vtDetailItems.add(dli);
			}
		}
		else if (resulttype == 2)
		{
			LeaseItem leaseItem = (LeaseItem)resultitem;
			if (leaseItem.publishtime != null)
			{
				DetailListItem dli = new DetailListItem("发布时间",leaseItem.publishtime);
				vtDetailItems.add(dli);
			}
		}
		if (resultitem.detail != null)
		{
			DetailInfoItem dii = new DetailInfoItem(resultitem);
			vtDetailItems.add(dii);
		}
		vtDetailItems.add(new LineItem(Color.WHITE,10));
		// The estate extras are added only once haveDetail is set, so a summary-only estate skips
		// them.
		if (resulttype == 3 && resultitem.haveDetail)
		{
			HAItem haItem = (HAItem)resultitem;
			// With no braces, this condition guards only the divider on the next line; the blocks
			// below test their own conditions.
			if (haItem.relateItem != null || haItem.salesum>0||haItem.leasesum>0)
				// 加入分割线
			vtDetailItems.add(new LineItem(Color.rgb(0xCA, 0xCA,0xCA),1));
			if (haItem.salesum>0||haItem.leasesum>0)
			{
				vtDetailItems.add(new LineItem(Color.WHITE,12));
				HAButtonItem hbi = new HAButtonItem(haItem.salesum,haItem.leasesum);
				vtDetailItems.add(hbi);
			}
			// 加入相关小区
			if (haItem.relateItem != null)
			{
				vtDetailItems.add(new LineItem(Color.WHITE,12));
				RelateHADetailItem rhdi = new RelateHADetailItem(haItem);
				vtDetailItems.add(rhdi);
			}
			vtDetailItems.add(new LineItem(Color.WHITE,12));

		}
		// Only the first company is shown, even when lstCos holds several.
		if (!resultitem.lstCos.isEmpty())
		{
			vtDetailItems.add(new LineItem(Color.rgb(0xBB, 0xA6,0xA1),1));
			DetailCoItem dci = new DetailCoItem(resultitem.lstCos.firstElement());
			vtDetailItems.add(dci);
		}
	}

	/**
	 * Delegates to the row object, so each row type builds its own view. An out-of-range position
	 * yields null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		DetailItem it = (DetailItem) getItem(position);
		return it != null ? it.getView(position, convertView, arg2) : null;
	}

	@Override
	public int getCount()
	{
		// Reports 0 before the vector exists, which keeps the list safe during construction.
		return vtDetailItems != null ? vtDetailItems.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return (vtDetailItems != null && position >= 0 && position < vtDetailItems.size()) ? vtDetailItems.elementAt(position) : null;
	}

	/**
	 * imageReq is 0 until a request is made, holds the pending id while the download runs, and is
	 * set to -1 once a response arrives. Each image is therefore requested at most once, even if
	 * this method is called repeatedly.
	 */
	@Override
	public void UpdateDetailItem()
	{
		// 请求房源图片与公司图片
		if (resultitem.imageReq == 0 && resultitem.imageurl != null && resultitem.imageurl.length() > 0)
			resultitem.imageReq = _httpReg.requestHttp(resultitem.imageurl, this, null);
		if (!resultitem.lstCos.isEmpty())
		{
			CoItem coitem = resultitem.lstCos.firstElement();
			if (coitem.imageReq == 0 && coitem.imageurl != null && coitem.imageurl.length() > 0)
				coitem.imageReq = _httpReg.requestHttp(coitem.imageurl, this, null);
		}
		// The rows are rebuilt after the requests so that fields changed in resultitem since
		// construction are reflected.
		reloadDetailItem();
		notifyDataSetChanged();
	}

	@Override
	public void onHttpResponse(Integer idx, Integer err)
	{
		// Both checks compare against stored ids that become -1 after handling, so a repeated
		// callback for the same id is ignored. The else-if means one response updates at most one
		// image.
		if (idx.intValue() == resultitem.imageReq)
		{
			resultitem.imageReq = -1;
			if (err.intValue() == 0)
			{
				HttpHolder.DownloadItem it = HttpHolder.getInstance().getResult(idx);
				if (it.baos != null)
					resultitem.img = BitmapFactory.decodeByteArray(it.baos.toByteArray(), 0, it.baos.size());
			}
			// The download is cleared even on error, so the holder does not keep finished results.
			HttpHolder.getInstance().clear(idx);
			notifyDataSetChanged();
		}
		else if (!resultitem.lstCos.isEmpty() && idx.intValue() == resultitem.lstCos.firstElement().imageReq)
		{
			CoItem coitem = resultitem.lstCos.firstElement();
			coitem.imageReq = -1;
			if (err.intValue() == 0)
			{
				HttpHolder.DownloadItem it = HttpHolder.getInstance().getResult(idx);
				if (it.baos != null)
					coitem.img = BitmapFactory.decodeByteArray(it.baos.toByteArray(), 0, it.baos.size());
			}
			HttpHolder.getInstance().clear(idx);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Base for every row. Each subclass captures what it needs at loadItem time and builds its
	 * view in getView.
	 */
	public abstract class DetailItem
	{
		public abstract View getView(int position, View convertView, ViewGroup arg2);
	}
	
	/**
	 * An inner class of the adapter, so every row view is created with the adapter's context.
	 */
	public class DetailItemView extends LinearLayout
		{
			public DetailItemView()
			{
				super(DetailAdapter.this._context);
			}
		}

		public class DetailListItem extends DetailItem
		{
			String left;
			String right;

			DetailListItem(String left,String right)
			{
				this.left = left;
				this.right = right;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}

			public class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}
		}
		class DetailInfoItem extends DetailItem
		{
			String detail;
			DetailInfoItem(ResultItem item)
			{
				this.detail = item.detail;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}

			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}
		}
		/**
		 * Phone numbers are split on single spaces and empty tokens are dropped. For "123  456
		 * 789" the tokens are "123", "", "456" and "789", so phone1 is "123", phone2 is "456" and
		 * the rest are ignored. phone1 defaults to "" and phone2 stays null when fewer numbers
		 * exist.
		 */
		class DetailCoItem extends DetailItem
		{
			String caption;
			String haname;
			String address;
			String phone1 = "";
			String phone2;
			
			DetailCoItem(CoItem co)
			{
				caption = co.caption;
				haname = co.name;
				address = co.address;
				if(co.phones != null)
				{
					String phones[] = co.phones.split(" ");
					Vector<String> phonesText = new Vector<String>();
					for(int i = 0;i < phones.length;i++)
					{
						if(phones[i] != null && phones[i].length() > 0)
						{
							phonesText.add(phones[i]);
						}
					}

					if(phonesText.size() >= 1)
						phone1 = phonesText.elementAt(0);
					if(phonesText.size() >= 2)
						phone2 = phonesText.elementAt(1);
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}

			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}

		}
		public class DetailListButtonItem extends DetailItem
		{
			String left;
			String add;
			String right;
			int type;
			boolean hasLocation = false;
			/**
			 * When both the address and the street are given, right becomes the street and add
			 * becomes the address with every occurrence of the street removed. For example,
			 * address "Main Rd 12" with street "Main Rd" gives right "Main Rd" and add " 12".
			 * Otherwise right is the text as given and add is null.
			 */
			DetailListButtonItem(int type,String left, String right, String add,boolean hasLocation)
			{
				this.type = type;
				this.left = left;
				if (add != null && right != null)
				{
					this.right = add;
					this.add = right.replace(add, "");
				}
				else
				{
					this.right = right;
					this.add = null;
				}
				this.hasLocation = hasLocation;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}
			public class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}
		}
		class HAButtonItem extends DetailItem
		{
			int salesum = 0;
			int leasesum = 0;
			
			HAButtonItem(int salesum, int leasesum)
			{
				this.salesum = salesum;
				this.leasesum = leasesum;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}

			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}

		}
		class RelateHADetailItem extends DetailItem
		{
			HAItem item;
			RelateHADetailItem(HAItem item)
			{
				this.item = item;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2)
			{
				return null;
			}
		}

		/**
		 * A coloured horizontal bar whose height is given in density-independent units and
		 * converted to pixels when its view is built.
		 */
		class LineItem extends DetailItem
		{
			int bg_color;
			int bg_height = 1;

			LineItem(int bg_color,int height)
			{
				this.bg_color = bg_color;
				this.bg_height = height;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg)
			{
			    // A fresh view is created on every call; convertView is not reused.
			    ContentView v = new ContentView();
			    v.setBackgroundColor(bg_color);
			    if(bg_height > 0)
			    {
			    	WindowManager wm = (WindowManager)v.getContext().getSystemService(
			    			Context.WINDOW_SERVICE);
			    	DisplayMetrics metrics = new DisplayMetrics();
			    	wm.getDefaultDisplay().getMetrics(metrics);
			    	// The height is scaled by the screen density and never drops below 2 pixels.
			    	// Height 1 at density 1.5 gives (int)1.5 = 1, raised to 2; height 10 at
			    	// density 2 gives 20. A height of 0 or less keeps the default layout params.
			    	v.setLayoutParams(new AbsListView.LayoutParams(
			    			AbsListView.LayoutParams.FILL_PARENT,
			    			Math.max(2, (int) (bg_height * metrics.density))));
			    }
			    
			    return v;
			}
			
			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
					// Clears the will-not-draw flag, so this view goes through its own drawing
					// pass.
					setWillNotDraw(false);
				}
			}
		}

		/**
		 * aValues holds four rows of label, value and unit. Values of 0.01 or less count as
		 * missing and show "--" with an empty unit. Trends are shown only when their magnitude is
		 * at least 0.1, with "+" added for positive values.
		 */
		class SaleSummaryItem extends DetailItem
		{
			String[][] aValues = new String[4][3];
			ResultItem item;
			int type;
			
			SaleSummaryItem(ResultItem item, int type)
			{
				this.item = item;
				this.type = type;
				if(type == 2)
				{
					aValues[0][0] = "租金:";
					aValues[1][0] = "面积:";
					aValues[2][0] = "单价:";
					aValues[3][0] = "价格对比:";
					LeaseItem leaseItem = (LeaseItem)this.item;
					if(leaseItem.price > 0.01f)
					{
						aValues[0][1] = PriceFormat(ListAdapter.formatType.LeaseTotalPrice).format(leaseItem.price);
						aValues[0][2] = "元/月";
					}
					else
					{
						aValues[0][1] = "--";
						aValues[0][2] = "";
					}
					if(leaseItem.areasize > 0.01f)
					{
						aValues[1][1] = PriceFormat(ListAdapter.formatType.AreaSize).format(leaseItem.areasize);
						aValues[1][2] = "㎡";
					}
					else
					{
						aValues[1][1] = "--";
						aValues[1][2] = "";
					}
					if(leaseItem.price > 0.01f && leaseItem.areasize > 0.01f)
					{
						// The lease unit price is monthly rent divided by area; for example, 3000
						// over 60 ㎡ gives 50 per month per ㎡.
						float fUnitPrice = leaseItem.price/leaseItem.areasize;
						aValues[2][1] = PriceFormat(ListAdapter.formatType.LeasePrice).format(fUnitPrice);
						aValues[2][2] = "元/月/㎡";
					}
					else
					{
						aValues[2][1] = "--";
						aValues[2][2] = "";
					}
					if(Math.abs(leaseItem.pricerise - 0) >= 0.1f)
					{
						aValues[3][1] = (leaseItem.pricerise>0?"+":"") + PriceFormat(ListAdapter.formatType.Percent).format(leaseItem.pricerise) + "%";
						aValues[3][2] = "";
					}
					else
					{
						aValues[3][1] = "--";
						aValues[3][2] = "";
					}
				}
				else if(type == 1)
				{
					aValues[0][0] = "总价:";
					aValues[1][0] = "面积:";
					aValues[2][0] = "单价:";
					aValues[3][0] = "价格对比:";
					SaleItem saleItem = (SaleItem)this.item;
					if(saleItem.price > 0.01f)
					{
						aValues[0][1] = PriceFormat(ListAdapter.formatType.SaleTotalPrice).format(saleItem.price);
						aValues[0][2] = "万元";
					}
					else
					{
						aValues[0][1] = "--";
						aValues[0][2] = "";
					}
					if(saleItem.areasize > 0.01f)
					{
						aValues[1][1] = PriceFormat(ListAdapter.formatType.AreaSize).format(saleItem.areasize);
						aValues[1][2] = "㎡";
					}
					else
					{
						aValues[1][1] = "--";
						aValues[1][2] = "";
					}

					if(saleItem.price > 0.01f && saleItem.areasize > 0.01f)
					{
						// The sale price is in units of ten thousand yuan, hence the ×10000. For
						// example, 300 over 100 ㎡ gives 3,000,000 / 100 = 30000 yuan/㎡.
						float fUnitPrice = saleItem.price*10000/saleItem.areasize;
						aValues[2][1] = PriceFormat(ListAdapter.formatType.SalePrice).format(fUnitPrice);
						aValues[2][2] = "元/㎡";
					}
					else
					{
						aValues[2][1] = "--";
						aValues[2][2] = "";
					}
					if(Math.abs(saleItem.pricerise - 0) >= 0.1f)
					{
						aValues[3][1] = (saleItem.pricerise>0?"+":"") +PriceFormat(ListAdapter.formatType.Percent).format(saleItem.pricerise) + "%";
						aValues[3][2] = "";
					}
					else
					{
						aValues[3][1] = "--";
						aValues[3][2] = "";
					}
				}
				else if(type == 3)
				{
					float fAverageHouseSalePrice = 0;
					String strLable = "平均房价:";
					HAItem haItem = (HAItem)this.item;
					// 无二手房价但有新盘价格时显示新盘价格
					if(!(haItem.saleprice > 0.01f) && !(haItem.newsaleprice <= 0.01f))
					{
						strLable = "新盘价格:";
					}
					fAverageHouseSalePrice = (!(haItem.saleprice > 0.01f) && !(haItem.newsaleprice <= 0.01f)) ? haItem.newsaleprice : haItem.saleprice;
					aValues[0][0] = strLable;
					aValues[1][0] = "房价趋势:";
					aValues[2][0] = "平均租金:";
					aValues[3][0] = "租金趋势:";
					if(fAverageHouseSalePrice > 0.01f)
					{
						aValues[0][1] = PriceFormat(ListAdapter.formatType.SalePrice).format(fAverageHouseSalePrice);
						aValues[0][2] = "元/㎡";
					}
					else
					{
						aValues[0][1] = "--";
						aValues[0][2] = "";
					}
					if(Math.abs(haItem.salepricerise - 0) >= 0.1f)
					{
						aValues[1][1] = (haItem.salepricerise>0?"+":"") + PriceFormat(ListAdapter.formatType.Percent).format(haItem.salepricerise) + "%";
						aValues[1][2] = "";
					}
					else
					{
						aValues[1][1] = "--";
						aValues[1][2] = "";
					}
					
					if(haItem.leaseprice > 0.01f)
					{
						aValues[2][1] = PriceFormat(ListAdapter.formatType.LeasePrice).format(haItem.leaseprice);
						aValues[2][2] = "元/月/㎡";
					}
					else
					{
						aValues[2][1] = "--";
						aValues[2][2] = "";
					}
					if(Math.abs(haItem.leasepricerise - 0) >= 0.1f)
					{
						aValues[3][1] = (haItem.leasepricerise>0?"+":"") + PriceFormat(ListAdapter.formatType.Percent).format(haItem.leasepricerise) + "%" ;
						aValues[3][2] = "";
					}
					else
					{
						aValues[3][1] = "--";
						aValues[3][2] = "";
					}
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg0)
			{
				return null;
			}

			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}
		}

		/**
		 * Holds the title, id, page-view count and result type for the header row.
		 */
		public class SaleTitleItem extends DetailItem
		{
			String title;
			String id;
			int pageview;
			int type;
			
			
			public SaleTitleItem(String title,String id, int pageview,int type)
			{
				this.title = title;
				this.id = id;
				this.pageview = pageview;
				this.type = type;
				
			}

			
			@Override
			public View getView(int position, View convertView, ViewGroup arg0)
			{
				return null;
			}

			class ContentView extends DetailItemView
			{
				public ContentView()
				{
					super();
				}
			}
		}
}
