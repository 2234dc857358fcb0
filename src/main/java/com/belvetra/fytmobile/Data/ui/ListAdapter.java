/*
 * Base adapter that keeps a vector of ResultItem rows for an Android list, along with paging
 * counters, an error message and drawing resources shared with subclasses that paint their own
 * rows. Callers replace the rows with setListItems, append a page with addListItems or empty them
 * with clearItems; each of these clears the error message and calls notifyDataSetChanged. getCount
 * reports one extra position while total exceeds the loaded rows. getItem returns null for that
 * position, and subclasses turn it into a LoadMoreView footer. PriceFormat supplies the number
 * patterns that subclasses use when drawing prices.
 */
package com.belvetra.fytmobile.Data.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import com.belvetra.fytmobile.Bean.ConfigBean;
import com.belvetra.fytmobile.Data.HouseFinder;
import com.belvetra.fytmobile.Data.ResultItem;
import com.fytlib.R;
import com.lib.network.httpholder.HttpHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public abstract class ListAdapter extends BaseAdapter implements HttpHolder.HttpResponseEvent{
	
	public enum emType {
		List, 
		Detail, 
		RelateHAList, 
	}
	
	/**
	 * Footer row that shows a centered caption, by default the built-in load-more text, with a
	 * height of two title lines plus padding.
	 */
	class LoadMoreView extends View{
		float fTextHeight = 0;
		Paint m_paint;
		
		String	strtext;
		
		public LoadMoreView(Context context){
			super(context);

			m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Reads config, so setConfigure must have run before this is built.
			m_paint.setTextSize(config.TextSize);
			fTextHeight = m_paint.descent() - m_paint.ascent();
		}
		
		public LoadMoreView(Context ctx, String text){
			this(ctx); 
			strtext = text;
		}
		

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec); 
			
			// For example, a text height of 30 gives pad 10 and a height of 20 + 60 = 80 pixels.
			float pad = fTextHeight / 3.f;
			float h = pad * 2;
			h += fTextHeight * 2.f;
			
			setMeasuredDimension(widthSize, (int)h);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
			
			m_paint.setColor(CLR_LIST_TITLE);
			String s = strtext == null ? "加载更多" : strtext;
			float fw = m_paint.measureText(s);			
			// Centers the caption. x leaves equal space on both sides, and the baseline is half
			// the height minus half the text height minus ascent, which puts the text box in the
			// middle. getHeight() / 2 is integer division, so an odd height loses half a pixel.
			canvas.drawText(s, (getWidth() - fw )/ 2.f, getHeight() / 2 - fTextHeight / 2.f - m_paint.ascent(), m_paint);
		}
	}
	
	Context _context;
	HttpHolder.HttpRegister _httpReg;
	/**
	 * Row background loaded once in the constructor and drawn by every row view; each onDraw
	 * resets its bounds first.
	 */
	Drawable 	bg;
	String		errmsg;
		
	public HouseFinder	finder;
	public Vector<ResultItem>	lstItems;
	
	public emType	type = emType.List; 
	/**
	 * total is the full result count passed in by callers. getCount compares it with the loaded
	 * rows to decide whether a footer is shown.
	 */
	public int 		total = 0;
	public int		skip = 0;
	public int		page = 1;

	public int		httpidx = 0;
	
	protected ConfigBean config;
	
	// colors		
	public final static int CLR_LIST_TITLE = Color.rgb(40, 89, 165);
	public final static int CLR_LIST_DETAIL = Color.rgb(99, 93, 93);
	public final static int CLR_LIST_MARK = Color.rgb(212, 8, 20);
	public final static int CLR_ITEM_BG	= Color.rgb(245, 245, 245);
	public final static int CLR_ITEM_TEXT = Color.rgb(50, 50, 50);
	public final static int CLR_ITEM_DOWN = Color.rgb(26, 155, 2);
	
	public ListAdapter(Context ctx, HttpHolder.HttpRegister reg){
		_context = ctx;
		_httpReg = reg;
		bg = ctx.getResources().getDrawable(R.drawable.item_resultlist);
	}
	
	public void setConfigure(ConfigBean bean){
		this.config = bean;
	}
	
	public void setErrMsg(String err){
		this.errmsg = err;
	}
	
	public String getErrMsg(){
		return errmsg;
	}
	
	/**
	 * Stores the caller's vector itself, so later changes the caller makes to that vector show in
	 * the list.
	 */
	public void setListItems(Vector<ResultItem> vt, int all){
		this.lstItems = vt;
		this.skip = 0;
		this.total = all;
		this.errmsg = null;
		this.notifyDataSetChanged();
	}

	/**
	 * lstItems must already be set, since the new items are appended to it. skip keeps the row
	 * count from before the append: with 20 loaded and 10 new, skip is 20 and 30 rows result.
	 */
	public void addListItems(Vector<ResultItem> vt, int all){
		if (this.lstItems != null){ 
			this.skip = this.lstItems.size();
		}
		this.total = all;
		for(int i=0; i<vt.size(); i++){
			this.lstItems.add(vt.elementAt(i));
		}
		this.errmsg = null;
		this.notifyDataSetChanged();
	}
	
	public void clearItems(){
		// Clears the held vector in place, so a caller holding the same vector also sees it empty.
		if (this.lstItems != null){
			this.lstItems.clear();
		}
		this.total = 0;
		this.skip = 0;
		this.errmsg = null;
		this.notifyDataSetChanged();
	}
	
    //--------------------------------------------------------------  format type -------------------------------------- 
    
	public enum formatType{
		LeaseTotalPrice,
		LeasePrice,
		SalePrice,
		SaleTotalPrice,
		Percent,
		AreaSize,
	}
	
	public static DecimalFormat PriceFormat(formatType ft)
    {
        DecimalFormat format;
    	// Starts from the default locale's number format when it is a DecimalFormat, so grouping
    	// and decimal separators follow the locale. Each enum value then applies its own pattern.
    	NumberFormat nf = NumberFormat.getInstance();
    	if (nf instanceof DecimalFormat){
    		format = (DecimalFormat) nf;
    	}
    	else{
    		format = new DecimalFormat();
    	}
    	
        // For example, in an English locale the lease total pattern gives 3500 as 3,500, and the
        // sale total pattern gives 120 as 120.0.
        if (ft == formatType.LeaseTotalPrice)
            format.applyPattern("###,###");

        else if (ft == formatType.LeasePrice)
            format.applyPattern("###,###.00");

        else if (ft == formatType.Percent)
            format.applyPattern("#0.0");

        else if (ft == formatType.SalePrice)
            format.applyPattern("###,###");

        else if (ft == formatType.SaleTotalPrice)
    		format.applyPattern("###,###.0");
        
        else if (ft == formatType.AreaSize)
    		format.applyPattern("###,###.0");
        
        return format;
    }
    
    //--------------------------------------------------------------  format type  -------------------------------------- 

	
// === ListAdapter ======================================================================
	@Override
	public int getCount() {
		int size = 0;
		if (this.lstItems != null){
			// Counts one extra position while total exceeds the loaded rows: 20 loaded of 45 gives
			// 21, and 45 of 45 gives 45. A null vector gives 0.
			size = total > this.lstItems.size() ? this.lstItems.size()+1 : this.lstItems.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including the footer position, return null instead of throwing.
		if (this.lstItems == null || position < 0 || position >= this.lstItems.size()){
			return null;
		}
		
		return this.lstItems.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place in the list, not the
		// item.
		return position;
	}

	@Override
	public void onHttpResponse(Integer idx, Integer err) {		
		
	}
	
	public void UpdateDetailItem(){
		
	}
}
