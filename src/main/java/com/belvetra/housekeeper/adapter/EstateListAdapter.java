/*
 * Binds a list of EstateInfo rows into one recycled row layout, lv_estateitem. getView inflates a
 * row once, keeps its child views in a ViewHolder tag, and on every call resets each view's text
 * and visibility from that row's EstateInfo, so recycled rows carry no state over from earlier
 * rows. Which sections show depends on the item's fields, on the from or isShenPi value fixed by
 * the constructor used, and on the build-wide Constants.app_client value. getTitle and the date
 * helpers serve getView only.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.DottedLineView;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EstateListAdapter extends BaseAdapter {

	/**
	 * Obtained from the caller's context in each constructor and used only in getView to inflate
	 * rows.
	 */
	private LayoutInflater inflater;
	/**
	 * The application context, not the caller's, used for resources and for StringToolkit text in
	 * getView.
	 */
	private Context context;
	public static final int TYPE_ADD = 0;
	public static final int TYPE_ITEM = 0;
	/**
	 * Holds the caller's list by reference: clearList empties the caller's list, and changes the
	 * caller makes show up after notifyDataSetChanged.
	 */
	private ArrayList<EstateInfo> estateinfolist;
	/**
	 * Only compared with 1, which suppresses the trailing asterisk on managed estates' titles;
	 * stays 0 when the isShenPi constructor is used.
	 */
	private int from;
	/**
	 * When true, the management block is shown for every row and takes its amount and cycle from
	 * the apply fields instead of the mortgage fields; stays false with the from constructor.
	 */
	private boolean isShenPi;

	public EstateListAdapter(Context context, ArrayList<EstateInfo> mo, int from) {
		this.context = context.getApplicationContext();
		this.estateinfolist = mo;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.from = from; 
	}
	
	public EstateListAdapter(Context context, ArrayList<EstateInfo> mo,boolean isShenPi) {
		this.context = context.getApplicationContext();
		this.estateinfolist = mo;
this.isShenPi=isShenPi;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties the list shared with the caller, then asks the bound list view to redraw with zero
	 * rows.
	 */
	public void clearList() {
		estateinfolist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; its ViewHolder tag was set when it was first
		// inflated.
		View v = convertView;

		// Any exception while binding is logged in the catch below, and the row is still returned,
		// partly bound.
		try {
			if (convertView == null) {

				// Inflated with no parent, so the layout params of the XML root are not applied;
				// the list view supplies its own.
				v = inflater.inflate(R.layout.lv_estateitem, null);
				ViewHolder estateholder = new ViewHolder();
				estateholder.title = (TextView) v
						.findViewById(R.id.title);
				estateholder.date = (TextView) v
						.findViewById(R.id.dateText);
				// 出售-售价
				estateholder.salePrice = (TextView) v
						.findViewById(R.id.priceSale);

				estateholder.salePriceTitle = (TextView) v
						.findViewById(R.id.priceSaleTitle);

				estateholder.leasePrice = (TextView) v
						.findViewById(R.id.priceLease);
				estateholder.leasePriceTitle = (TextView) v
						.findViewById(R.id.priceLeaseTitle);
				estateholder.state_checking = (TextView) v
						.findViewById(R.id.checkingText);
				estateholder.state_passed = (TextView) v
						.findViewById(R.id.passedText);
				

				estateholder.priceLayout = v
						.findViewById(R.id.priceLayout);
				estateholder.ll_chuli=(LinearLayout) v
						.findViewById(R.id.ll_chuli);
				
				estateholder.ll_manage=(LinearLayout) v
						.findViewById(R.id.ll_manage);
				
				estateholder.unEvaluate = (TextView) v
						.findViewById(R.id.textUnEvaluate);
				
				estateholder.detailText = (MultpleBlockTextView) v.findViewById(R.id.detailText);
				estateholder.dottedline = (DottedLineView) v.findViewById(R.id.dottedline);
				
				estateholder.tv_mortgage=(TextView) v.findViewById(R.id.tv_mortgage);
				estateholder.tv_mgtcycle=(TextView) v.findViewById(R.id.tv_mgtcycle);
				estateholder.tv_note=(TextView) v.findViewById(R.id.tv_note);
				estateholder.tv_yyflag=(TextView) v.findViewById(R.id.tv_yyflag);
				estateholder.iv_red = (ImageView) v.findViewById(R.id.iv_red_item);
				estateholder.ll_one=(LinearLayout) v.findViewById(R.id.ll_one);
				
				estateholder.ll_yiyi=(LinearLayout) v.findViewById(R.id.ll_yiyi);
				estateholder.tv_add_time = (TextView) v.findViewById(R.id.tv_add_time);
				
				estateholder.tv_sale_unit = (TextView) v.findViewById(R.id.tv_sale_unit);
				estateholder.tv_lease_unit = (TextView) v.findViewById(R.id.tv_lease_unit);
				
				estateholder.ll_lease_price_container = (LinearLayout) v.findViewById(R.id.ll_lease_price_container);
				estateholder.ll_sale_price_container = (LinearLayout) v.findViewById(R.id.ll_sale_price_container);
				
				// Storing the holder on the row means the findViewById lookups above run only once
				// per inflated view.
				v.setTag(estateholder);
			}

			ViewHolder estatehodler = (ViewHolder) v.getTag();
			EstateInfo ei = estateinfolist.get(position);
			
//      1.物业管理的房子在房子名称后加个“*” 用以标注
			if (!Util.isEmpty(ei.getMgtflag()) && ei.getMgtflag().equals("1") && from != 1) {
				estatehodler.title.setText(getTitle(ei)+"*");
			}else{
				estatehodler.title.setText(getTitle(ei));
			}

			estatehodler.date.setText(ei.getAddtime());

			// 面积户型楼层朝向详细信息UI
			int textcolor = estatehodler.detailText.getContext().getResources().getColor(R.color.gray_low);
			estatehodler.detailText.setBackgrounds(new int[] {R.drawable.selector_multple_bg});
			estatehodler.detailText.setTextColors(new int[] {textcolor});
			estatehodler.detailText.setSubTextPadding(8, 4);
			estatehodler.detailText.setSubTextDistance(4, 4);
			estatehodler.detailText.setTexts(StringToolkit.getEstateSizeUIText(context, ei));
			
			// The passed badge background depends on the client build: lvdi and jinzheng have
			// their own drawables, and every other client gets the default.
			if(Constants.app_client == Constants.client.lvdi){
				estatehodler.state_passed.setBackgroundResource(R.drawable.shape_btn_ld_bg);
			}else if(Constants.app_client == Constants.client.jinzheng){
				estatehodler.state_passed.setBackgroundResource(R.drawable.shape_btn_jz_bg);
			}else{
				estatehodler.state_passed.setBackgroundResource(R.drawable.shape_btn_bg);
			}

			// 临时变量，标记当前房子是否有出租或出售信息
			boolean arePricesShown = false;
			
			// 有售价时显示
			if (Util.pareFloat(ei.getSaleprice()) > 0) {
				estatehodler.salePriceTitle.setVisibility(View.VISIBLE);
				estatehodler.salePrice.setVisibility(View.VISIBLE);
				estatehodler.ll_sale_price_container.setVisibility(View.VISIBLE);
				float sp = Util.pareFloat(ei.getSaleprice());
				
				if(sp/10000 > 0){
					// Prices at or above 100,000,000 use the 亿元 unit and smaller ones 万元; for
					// example 2,500,000 takes the 万元 branch and 300,000,000 the 亿元 one.
					if(sp >= 100000000){
						estatehodler.salePrice.setText(Util.quzhengyiyuan(sp));
						estatehodler.tv_sale_unit.setText("亿元");
					}else{
						estatehodler.salePrice.setText(Util.quzhengwanyuan(sp));
						estatehodler.tv_sale_unit.setText("万元");
					}
				}else{
					estatehodler.salePrice.setText(Util.getFormatedNumber(Util.pareInt(ei.getSaleprice()), true));
					estatehodler.tv_sale_unit.setText("元");
				}
				// A positive sale or rent price sets this, and the check below then shows the
				// price area instead of the not-evaluated label.
				arePricesShown = true;
			} else {
				estatehodler.salePriceTitle.setVisibility(View.GONE);
				estatehodler.salePrice.setVisibility(View.GONE);
				estatehodler.ll_sale_price_container.setVisibility(View.GONE);
			}
		
			// 有租价时显示
			if (Util.pareFloat(ei.getRentprice()) > 0) {
				estatehodler.leasePriceTitle.setVisibility(View.VISIBLE);
				estatehodler.leasePrice.setVisibility(View.VISIBLE);
				// Only the amount is set here; tv_lease_unit is never written by this adapter and
				// keeps what the layout gives it.
				estatehodler.leasePrice.setText(Util.quzhengqianwei(ei.getRentprice()));
				estatehodler.ll_lease_price_container.setVisibility(View.VISIBLE);

				arePricesShown = true;
			} else {
				estatehodler.leasePriceTitle.setVisibility(View.GONE);
				estatehodler.leasePrice.setVisibility(View.GONE);
				estatehodler.ll_lease_price_container.setVisibility(View.GONE);

			}

			if (arePricesShown) {
				estatehodler.priceLayout.setVisibility(View.VISIBLE);
				estatehodler.unEvaluate.setVisibility(View.GONE);
			} else {
				estatehodler.priceLayout.setVisibility(View.GONE);
				estatehodler.unEvaluate.setVisibility(View.VISIBLE);
			}
			// A managed estate, or any row in the isShenPi adapter, shows the management block
			// instead of the dotted line; for clients other than lvdi the block is hidden again
			// near the end of getView.
			if ((!Util.isEmpty(ei.getMgtflag())&& ei.getMgtflag().equals("1") )||isShenPi) {
				estatehodler.dottedline.setVisibility(View.GONE);
				estatehodler.ll_manage.setVisibility(View.VISIBLE);
				// isShenPi chooses the source fields: applyprice and applycycle in the isShenPi
				// adapter, mortgage and mgtcycle otherwise.
				float tem=0f;
				if(isShenPi){
					tem=Util.pareFloat(ei.getApplyprice());
				}else{
					tem=Util.pareFloat(ei.getMortgage());
				}
			// Rounded half-up to two decimals through BigDecimal, then turned back into a float
			// for display.
			float	price = new BigDecimal(tem).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				String priceText = "";
				// A whole amount drops its fraction: 35.0 prints as "35", while 35.5 stays "35.5".
				if (price%1 == 0d) {
					priceText = (int) price + "";
				}else{
					priceText = price + "";
				}
				// Both labels show the same value in 万元; lvdi builds call it a loan amount, and
				// the others call it a mortgage price.
				if(Constants.app_client == Constants.client.lvdi){
				estatehodler.tv_mortgage.setText("贷款金额："+priceText+"万元");
				}else{
					estatehodler.tv_mortgage.setText("抵押价格："+priceText+"万元");	
				}
			
				int mgtcycle;
				if(isShenPi){
					mgtcycle=Util.pareInt(ei.getApplycycle());
				}else{
					mgtcycle=Util.pareInt(ei.getMgtcycle());
				}
				
				// The cycle is a whole number of months; a value of 6 gives "6个月".
				String mortgageCycle = mgtcycle+"个月";
				if(Constants.app_client == Constants.client.lvdi){
				estatehodler.tv_mgtcycle.setText("贷款周期："+mortgageCycle);
				}else{
					estatehodler.tv_mgtcycle.setText("管理周期："+mortgageCycle);	
				}
			}else{
				estatehodler.dottedline.setVisibility(View.VISIBLE);
				estatehodler.ll_manage.setVisibility(View.GONE);
			}
			// A non-empty objectid marks an objection record: the price, not-evaluated and
			// evaluation-date views are hidden and the objection and handling layouts are shown,
			// overriding the choices made above.
			if(!Util.isEmpty(ei.getObjectid())){
				estatehodler.unEvaluate.setVisibility(View.GONE);
				estatehodler.priceLayout.setVisibility(View.GONE);
				estatehodler.tv_add_time.setVisibility(View.GONE);
				estatehodler.ll_yiyi.setVisibility(View.VISIBLE);
				estatehodler.ll_chuli.setVisibility(View.VISIBLE);
				String content = "";
				
				// yyflag 1 and 2 take the same expected-price path and differ only in the label;
				// yyflag 3 shows the free-text note instead.
				if(ei.getYyflag().equals("1")){
					content="偏高";
					
					
				// With appraisalflag 1 the expected price is a sale price, shown in 万元 when its
				// integer value is above zero and in 元 otherwise; any other appraisalflag treats
				// it as a monthly rent in 元/月.
				if(ei.getAppraisalflag().equals("1")){
					int expectedPrice=Util.pareInt_Float(ei.getExprice());
						if(expectedPrice>0){ 
					estatehodler.tv_note.setText("预期价格:"
							+ StringToolkit.getFormatedNumber(expectedPrice, true)+"万元");
						}else{
						 estatehodler.tv_note.setText("预期价格:"
							+ StringToolkit.getFormatedNumber(Util.pareInt_Float(ei.getExprice()), true)+"元");
						}
				
					
				}else{
				estatehodler.tv_note.setText("预期价格:"
						+ StringToolkit.getFormatedNumber(Util.pareInt_Float(ei.getExprice()), true)+"元/月");
				}
				}else if(ei.getYyflag().equals("2")){
					content="偏低";
					
				if(ei.getAppraisalflag().equals("1")){
					int expectedPrice=Util.pareInt_Float(ei.getExprice());
					if(expectedPrice>0){ 
				estatehodler.tv_note.setText("预期价格:"
						+ StringToolkit.getFormatedNumber(expectedPrice, true)+"万元");
					}else{
					 estatehodler.tv_note.setText("预期价格:"
						+ StringToolkit.getFormatedNumber(Util.pareInt_Float(ei.getExprice()), true)+"元");
					}
				}else{
				estatehodler.tv_note.setText("预期价格:"
						+ StringToolkit.getFormatedNumber(Util.pareInt_Float(ei.getExprice()), true) + "元/月");
				}
				}else if(ei.getYyflag().equals("3")){
					content="其他";
					estatehodler.tv_note.setText(ei.getNote());
				}
				estatehodler.tv_yyflag.setText(content);
				
				// The red marker appears on confirmed but unread objections; INVISIBLE rather than
				// GONE keeps its space, so the row layout does not shift.
				if(ei.getConfirmflag().equals("1") && ei.getReadflag().equals("0")){
					estatehodler.iv_red.setVisibility(View.VISIBLE);
				}else{
					estatehodler.iv_red.setVisibility(View.INVISIBLE);
				}
				
				// A confirmed objection shows the passed badge and ll_one; confirmflag 0 shows the
				// checking badge and hides ll_one.
				if(ei.getConfirmflag().equals("1")){
					estatehodler.state_checking.setVisibility(View.GONE);
					estatehodler.state_passed.setVisibility(View.VISIBLE);
					
					estatehodler.ll_one.setVisibility(View.VISIBLE);
				}else if(ei.getConfirmflag().equals("0")){
					estatehodler.state_checking.setVisibility(View.VISIBLE);
					estatehodler.state_passed.setVisibility(View.GONE);
					
					estatehodler.ll_one.setVisibility(View.GONE);
				}
			}else{
				// Ordinary rows bring back the date view and hide the objection layouts, which a
				// recycled objection row may have left visible.
				estatehodler.tv_add_time.setVisibility(View.VISIBLE);
				estatehodler.ll_yiyi.setVisibility(View.GONE);
				estatehodler.ll_chuli.setVisibility(View.GONE);
			}
			
			
//			评估时间：出售时间与出租时间都有时取较晚者
			String addtime = ei.getAddtime();
			if(!StringToolkit.isStringEmpty(addtime)){
				String[] strs = addtime.split(" ");
				if(null != strs && strs.length > 0){
					estatehodler.tv_add_time.setText(strs[0]);
				}
			}
			
			String saletime = ei.getSaletime();	//出售时间
			String renttime = ei.getRenttime();	//出租时间
			// With neither time the date is blanked; otherwise the text is the chosen date as
			// yyyy.MM.dd followed by 评估.
			if(Util.isEmpty(saletime) && Util.isEmpty(renttime)){
				estatehodler.tv_add_time.setText("");
			}else if(Util.notEmpty(saletime) && Util.notEmpty(renttime)){
				Date saleTime = getDate(saletime);
				Date rentTime = getDate(renttime);
				String evluatedTime = "";
				// A sale time that fails to parse gives null, so the rent time is used; a parsed
				// sale time with a null rent time picks the sale time; if both fail,
				// getEvaluateTime returns an empty string and only the suffix shows.
				if(saleTime != null && (rentTime == null || saleTime.after(rentTime))){
					evluatedTime = getEvaluateTime(saleTime);
				}else{
					evluatedTime = getEvaluateTime(rentTime);
				}
				estatehodler.tv_add_time.setText(evluatedTime+"评估");
			} else if(Util.notEmpty(saletime)){
				String evluatedTime = getEvaluateTime(saletime);
				estatehodler.tv_add_time.setText(evluatedTime+"评估");
			} else {
				String evluatedTime = getEvaluateTime(renttime);
				estatehodler.tv_add_time.setText(evluatedTime+"评估");
			}
			
			// Only lvdi builds keep the management block; this runs after the block was set up, so
			// for other clients it never shows.
			if(Constants.app_client != Constants.client.lvdi){
				estatehodler.ll_manage.setVisibility(View.GONE);
			}
			
			// jinzheng builds colour both prices and the objection label orange on every bind;
			// other clients keep the layout colours.
			if(Constants.app_client == Constants.client.jinzheng){
				estatehodler.salePrice.setTextColor(context.getResources().getColor(R.color.orange_jz));
				estatehodler.leasePrice.setTextColor(context.getResources().getColor(R.color.orange_jz));
				estatehodler.tv_yyflag.setTextColor(context.getResources().getColor(R.color.orange_jz));
			}

		} catch (Exception e) {
			// The stack trace is printed and the error passed to LC.e; nothing is rethrown.
			e.printStackTrace();
			LC.e(e);
		}
		return v;
	}

	@Override
	public int getCount() {
		// The count reads the shared list directly, so the list must not be null.
		return estateinfolist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the EstateInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// TYPE_ADD and TYPE_ITEM are both 0, so every path returns 0 and all rows share the one
		// inflated layout, within BaseAdapter's default of a single view type.
		if (null == estateinfolist || estateinfolist.isEmpty()) {
			return TYPE_ADD;
		}
		if (position == estateinfolist.size() - 1) {
			return TYPE_ITEM;
		}
		return TYPE_ITEM;
	}

	String getTitle(EstateInfo estateInfo) {
		// "--" stays as the base title when no name field has text.
		String title = "--";
		// The suitname wins whenever it has text, with or without a term; otherwise the term's
		// haname comes next, then its location.
		if (estateInfo.getTerm() != null
				&& !Util.isEmpty(estateInfo.getSuitname())) {
			title = estateInfo.getSuitname();
		} else if (estateInfo.getTerm() != null
				&& !Util.isEmpty(estateInfo.getTerm().getHaname())) {
			title = estateInfo.getTerm().getHaname();
		} else if (estateInfo.getTerm() != null
				&& !Util.isEmpty(estateInfo.getTerm().getLocation())) {
			title = estateInfo.getTerm().getLocation();
		} else if (!Util.isEmpty(estateInfo.getSuitname())) {
			title = estateInfo.getSuitname();
		}
		// Building, unit and room numbers are appended with no separator: haname "A" with buildno
		// "3", unit "2" and roomno "101" gives "A32101".
		if (estateInfo.getTerm() != null) {
			title = title
					+ (TextUtils.isEmpty(estateInfo.getTerm().getBuildno()) ? "": estateInfo.getTerm().getBuildno());
			title = title
					+ (TextUtils.isEmpty(estateInfo.getTerm().getUnit()) ? "": estateInfo.getTerm().getUnit());
			title = title
					+ (TextUtils.isEmpty(estateInfo.getTerm().getRoomno()) ? "": estateInfo.getTerm().getRoomno());
		}
		return title;

	}
	
	/**
	 * Output format for evaluation dates; getDate parses its input as yyyy-MM-dd HH:mm:ss.
	 */
	private static final String DATE_FORMAT = "yyyy.MM.dd";

	/**
	 * Parses a full timestamp and reformats its date part as yyyy.MM.dd, or returns an empty
	 * string when parsing fails.
	 */
	private static String getEvaluateTime(String time){
		// A fresh formatter on each call means no SimpleDateFormat, which is not thread-safe, is
		// shared between calls.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date date = getDate(time);
		if(null != date){
			return format.format(date);
		}
		return "";
	}
	
	/**
	 * Gives the same output as the String overload for a date that is already parsed; null gives
	 * an empty string.
	 */
	private static String getEvaluateTime(Date time){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		if(null != time){
			return format.format(time);
		}
		return "";
	}
	
	/**
	 * Returns null when the text does not match yyyy-MM-dd HH:mm:ss, and callers treat that as a
	 * missing date.
	 */
	private static Date getDate(String time){
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		return null;
	}


	/**
	 * Child views of one row, looked up once when the row is inflated and reused on every later
	 * bind of that row.
	 */
	class ViewHolder {
		TextView title;
		TextView date;
		// 出售 -售价
		TextView salePrice;
		TextView salePriceTitle;
		TextView leasePrice;
		TextView leasePriceTitle;
		TextView state_checking;
		TextView state_passed;
	    

		View priceLayout;
		TextView unEvaluate;
		MultpleBlockTextView detailText;
		DottedLineView dottedline;
		TextView tv_mortgage;
		TextView tv_mgtcycle;
		TextView tv_note;
		TextView tv_yyflag;
		ImageView iv_red;
		LinearLayout ll_one;
		LinearLayout ll_manage;
		LinearLayout ll_chuli;// 处理意见布局
		LinearLayout ll_yiyi;// 意见布局
		TextView tv_add_time;// 评估时间
		
		TextView tv_sale_unit;
		TextView tv_lease_unit;
		
		LinearLayout ll_lease_price_container;
		LinearLayout ll_sale_price_container;
	}
}
