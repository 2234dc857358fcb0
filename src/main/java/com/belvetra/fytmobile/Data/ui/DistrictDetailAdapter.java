/*
 * Shows a district result as a single district row. Besides the base listing and company images,
 * it downloads the sale-market and lease-market images from the district's URLs. It keeps its own
 * request ids using the base convention (0 not requested, pending id, -1 answered). Each response
 * goes to the base handler first and is then checked against both district ids.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.fytmobile.Data.DistrictItem;
import com.belvetra.fytmobile.Data.ResultItem;
import com.lib.network.httpholder.HttpHolder;

public class DistrictDetailAdapter extends DetailAdapter {
	public DistrictDetailAdapter(Context context, HttpHolder.HttpRegister httpReg, ResultItem item, int type)
	{
		super(context,httpReg,item,type);	
	}
	
	@Override
	void loadItem()
	{
		DistrictDetailItem sdi = new DistrictDetailItem();
		vtDetailItems.add(sdi);
	}
	
	@Override
	public void UpdateDetailItem(){
		// The base call first requests the shared images and rebuilds the rows through the
		// overridden loadItem.
		super.UpdateDetailItem();
		DistrictItem di = (DistrictItem)resultitem;
		if (reqSaleImage==0 && di.salemarket!=null && di.salemarket.length() > 0) {
			reqSaleImage = _httpReg.requestHttp(di.salemarket, this,null);
		}
		
		if (reqLeaseImage==0 && di.leasemarket!=null && di.leasemarket.length() > 0) {
			reqLeaseImage = _httpReg.requestHttp(di.leasemarket, this,null);
		}
	}
	
	class DistrictDetailItem extends DetailItem
	{
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			return null;
		}

		class DistrictDetailItemView extends DetailItemView
		{
			
		}
	}
	
	@Override
	public void onHttpResponse(Integer requestid, Integer err) {
		super.onHttpResponse(requestid, err);
		DistrictItem di = (DistrictItem)resultitem;
		if (requestid.intValue() == reqSaleImage) {
			reqSaleImage = -1;
			if (err.intValue() == 0) {
				HttpHolder.DownloadItem it = HttpHolder.getInstance().getResult(requestid);
				if (it.baos != null) {
					di.saleimage = BitmapFactory.decodeByteArray(it.baos.toByteArray(),  
					        0, it.baos.size());  
				}
			}
			HttpHolder.getInstance().clear(requestid);
			notifyDataSetChanged();
		}
		// This is a separate if rather than an else-if, so the id is tested against both stored
		// ids. After handling, each id is -1, and later responses do not match it again.
		if (requestid.intValue() == reqLeaseImage) {
			reqLeaseImage = -1;
			if (err.intValue() == 0) {
				HttpHolder.DownloadItem it = HttpHolder.getInstance().getResult(requestid);
				if (it.baos != null) {
					di.leaseimage = BitmapFactory.decodeByteArray(it.baos.toByteArray(),  
					        0, it.baos.size());  
				}
			}
			HttpHolder.getInstance().clear(requestid);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * These fields are initialised only after the base constructor returns. Their 0 value means
	 * "not yet requested" to UpdateDetailItem.
	 */
	int reqSaleImage = 0;
	int reqLeaseImage = 0;
}
