/*
 * Builds a four-row table of label, formatted value and unit strings that summarises a ResultItem
 * as a sale (type 1), a lease (type 2) or a housing-area average (type 3). The item is cast to the
 * subclass matching the type. Every number is formatted through PriceStringFormator with a format
 * kind. Amounts at or below 0.01 show "--" with an empty unit, and change percentages within 0.1
 * of zero also show "--". ActionListener declares image and calculate callbacks that receive the
 * item.
 */
package com.belvetra.fytmobile.Data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SaleSummaryItem extends DetailItem {
	ResultItem item;
	int type;
	/**
	 * Indexed [row][column]: column 0 is the label, 1 the value and 2 the unit. Any type other
	 * than 1, 2 or 3 leaves every entry null.
	 */
	String[][] aValues = new String[4][3];
	
	public interface ActionListener {
		public abstract void onImageClicked(ResultItem item);
		public abstract void onCalculateClicked(ResultItem item);
	}
	
	
	// type: 1 = sale, 2 = lease, 3 = housing area average
	SaleSummaryItem(Context context, ResultItem item, int t){
		super();
		
		this.item = item;
		this.type = t;
		if(type == 2){
			aValues[0][0] = "租金:";
			aValues[1][0] = "面积:";
			aValues[2][0] = "单价:";
			aValues[3][0] = "价格对比:";
			
			// Throws ClassCastException unless the caller passed a LeaseItem with type 2; the same
			// holds for SaleItem with type 1 and HAItem with type 3.
			LeaseItem li = (LeaseItem)item;
			
			if(li.price > 0.01f) {
				aValues[0][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.LeaseTotalPrice).format(li.price));
				aValues[0][2] = "元/月";
			}else{
				aValues[0][1] = "--";
				aValues[0][2] = "";
			}
			if(li.areasize > 0.01f) {
				aValues[1][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.AreaSize).format(li.areasize));
				aValues[1][2] = "㎡";
			}else{
				aValues[1][1] = "--";
				aValues[1][2] = "";
			}
			if(li.price > 0.01f && li.areasize > 0.01f){
				// Rent per month per square metre: a rent of 3000 on 60 square metres gives 50.
				float price = li.price/li.areasize; 
				aValues[2][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.LeasePrice).format(price));
				aValues[2][2] = "元/月/㎡";
			}else{
				aValues[2][1] = "--";
				aValues[2][2] = "";
			}
			if(Math.abs(li.pricerise-0.0f)<0.1f){
				aValues[3][1] = "--";
				aValues[3][2] = "";
			}else{		
				// Only positive changes get an explicit "+". A change of 0.05 falls inside the 0.1
				// band and shows "--", while 2.5 shows "+" followed by the formatted 2.5 and "%".
				aValues[3][1] = (li.pricerise > 0.0f? "+":"") + PriceStringFormator.PriceFormat(PriceStringFormator.formatType.Percent).format(li.pricerise) + "%";
				aValues[3][2] = "";
			}
		}else if(type == 1){
			aValues[0][0] = "总价:";
			aValues[1][0] = "面积:";
			aValues[2][0] = "单价:";
			aValues[3][0] = "价格对比:";
			
			SaleItem si = (SaleItem)item;
			
			if(si.price > 0.01f) {
				aValues[0][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SaleTotalPrice).format(si.price));
				aValues[0][2] = "万元";
			}else{
				aValues[0][1] = "--";
				aValues[0][2] = "";
			}
			if(si.areasize > 0.01f) {
				aValues[1][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.AreaSize).format(si.areasize));
				aValues[1][2] = "㎡";
			}else{
				aValues[1][1] = "--";
				aValues[1][2] = "";
			}
			if(si.price > 0.01f && si.areasize > 0.01f){
				// total price is in units of ten thousand
				float price = si.price*10000/si.areasize;
				
				// For example, a total of 150 on 100 square metres gives 150*10000/100 = 15000 per
				// square metre.
				aValues[2][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SalePrice).format(price));
				
				aValues[2][2] = "元/㎡";
			}else{
				aValues[2][1] = "--";
				aValues[2][2] = "";
			}
			
			if(Math.abs(si.pricerise-0.0f)<0.1f){
				aValues[3][1] = "--";
				aValues[3][2] = "";
			}else{
				aValues[3][1] = (si.pricerise > 0.0f? "+":"") + PriceStringFormator.PriceFormat(PriceStringFormator.formatType.Percent).format(si.pricerise) + "%";
				aValues[3][2] = "";
			}
		}else if(type == 3){
			
			HAItem ai = (HAItem)item;
			String title = "";
			float price = 0.00f;
			// The same condition chooses both the title and the price. The resale average is used
			// when it is positive, or when the new-build price is missing as well. Only a missing
			// resale average with a positive new-build price switches to the new-build figure:
			// saleprice 0 with newsaleprice 20000 gives "新盘价格:" and 20000.
			if(ai.saleprice > 0.01f || ai.newsaleprice <= 0.01f){
				title = "平均房价:";
			}else{
				title = "新盘价格:";
			}
			
			if(ai.saleprice > 0.01f || ai.newsaleprice <= 0.01f){
				price = ai.saleprice;
			}else{
				price = ai.newsaleprice;
			}
						
			aValues[0][0] = title;
			aValues[1][0] = "房价趋势:";
			aValues[2][0] = "平均租金:";
			aValues[3][0] = "租金趋势:";
			// When both averages are missing, price stays 0 and the row shows "--".
			if(price > 0.01f){
				aValues[0][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.SalePrice).format(price));
				aValues[0][2] = "元/㎡";
			}else{
				aValues[0][1] = "--";
				aValues[0][2] = "";
			}
			if(Math.abs(ai.salepricerise-0.0f)<0.1f){
				aValues[1][1] = "--";
				aValues[1][2] = "";
			}else{
				aValues[1][1] = (ai.salepricerise > 0.0f? "+":"") + PriceStringFormator.PriceFormat(PriceStringFormator.formatType.Percent).format(ai.salepricerise) + "%";
				aValues[1][2] = "";
			}
			if(ai.leaseprice > 0.01f){
				aValues[2][1] = String.valueOf(PriceStringFormator.PriceFormat(PriceStringFormator.formatType.LeasePrice).format(ai.leaseprice));
				aValues[2][2] = "元/月/㎡";
			}else{
				aValues[2][1] = "--";
				aValues[2][2] = "";
			}
			if(Math.abs(ai.leasepricerise-0.0f)<0.1f){
				aValues[3][1] = "--";
				aValues[3][2] = "";
			}else{
				aValues[3][1] = (ai.leasepricerise > 0.0f? "+":"") + PriceStringFormator.PriceFormat(PriceStringFormator.formatType.Percent).format(ai.leasepricerise) + "%";
				aValues[3][2] = "";
			}
			

		}
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view is built; the object only carries the prepared aValues table.
		return null;
	}

}
