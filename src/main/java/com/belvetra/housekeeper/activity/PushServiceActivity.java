/*
 * Runs the price-alert subscription screen for the estate held in the application's
 * pushingEstateInfo. onCreate draws the views, asks the server for the current subscription with
 * GetPushAction and passes the answer to updateData, which checks the matching radio. A radio tap
 * sends a SetPushAction through the shared listener al; the two range radios first open
 * selectScrope's dialog. On success al copies type, pushtype and price into the saved fields, and
 * on failure it restores them from there. Unchecking the checkbox sends a CancelPushAction and
 * clears every radio, and each request is wrapped in a startProgress/dismissProgress pair that
 * shares the single pd field.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.CancelPushAction;
import com.belvetra.housekeeper.asyncactions.GetPushAction;
import com.belvetra.housekeeper.asyncactions.SetPushAction;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;

import java.util.Vector;

public class PushServiceActivity extends Activity 
{

	int type = 0;		//1: for sale  2: lease
	/**
	 * From the code, 1 sends no price, while 2 sends a "low-high" range picked in selectScrope.
	 */
	int pushtype = 0;	//1: 只按照月租/售价关注   2: 范围
	String price = null;
	/**
	 * Null means no subscription exists, which makes the success path in al adopt houseinfo.GUID_2
	 * and makes the rollback clear the radios.
	 */
	String pushid = null;
	// last state accepted by the server, used to redraw the radios after a rejected request
	int savedType = 0;
	int savedPushtype = 0;
	String savedPrice = null;
	EstateInfo houseinfo;
	
	CheckBox chkPushService;
	
	RadioButton radioMonth_Forsale;
	RadioButton radioMonth_lease;
	RadioButton radioScrope_Forsale;
	RadioButton radioScrope_Lease;
	
	TextView scrope_forsale;
	TextView scrope_lease;
	
	GetPushAction getaction;
	SetPushAction setaction;
	CancelPushAction cancelaction;
	
	View viewforsale;
	View viewlease;
	View detail;
	/**
	 * Radio currently shown as checked; onRadio ignores taps on it and updateData resets it.
	 */
	RadioButton curSelect = null;
	
	ProgressDialog pd;
	
	/**
	 * Shared by every SetPushAction, so it reads setaction rather than the action argument;
	 * setaction must still be set when the callback fires.
	 */
	AsyncAction.ActionListener al = new AsyncAction.ActionListener(){

		@Override
		public void onAsyncActionFinished(AsyncAction action) 
		{
			dismissProgress();
			Log.w("housekeeper", "housekeeper "+setaction.Result+"  "+setaction.getErrorMessage());			
			if(setaction.Result==1){
				// The first successful subscribe has no server id yet, so the estate GUID_2
				// becomes pushid and is passed to later set and cancel calls.
				if(pushid==null)
					pushid = houseinfo.GUID_2;
				savedType = type;
				savedPushtype = pushtype;
				savedPrice = price;
				updateData(type,pushtype,price);
			}else{				
				AlertDialog.Builder builder = new AlertDialog.Builder(PushServiceActivity.this);
				builder.setTitle("错误")
				.setMessage(setaction.getErrorMessage());
				builder.create().show();
				// Rolls the fields back to the last state the server accepted, so a failed change
				// leaves the screen showing what is really stored.
				type = savedType;
				pushtype = savedPushtype;
				price = savedPrice;
				// Redraws only when the restored state is a valid subscription; otherwise no radio
				// may stay checked, including one onRadio checked before the request.
				if((type==1||type==2)&&pushid!=null){
					updateData(type,pushtype,price);
				}else{
					curSelect = null;
					for(RadioButton r : new RadioButton[] {radioMonth_Forsale, radioScrope_Forsale, radioMonth_lease, radioScrope_Lease})
						r.setChecked(false);
				}
			}
			setaction = null;
		}
	};
	
	

	/**
	 * Offers four bands around the estimate and sends the chosen one. For sale the unit is the
	 * price per square metre, e.g. priceSale 3,000,000 over size 100 gives 30000, and ±5% lists
	 * "28,500-31,500元/㎡(±5%)". For lease the monthly priceLease is used as is.
	 */
	void selectScrope(int type, int pushtype){
		float unitprice;
		if(type==1){
			// price per square metre
			unitprice= houseinfo.priceSale/houseinfo.detail.size;
		}else{
			unitprice= houseinfo.priceLease;
		}		
		
		
		// Half-widths of the bands as fractions, shown as ±5, 10, 20 and 50 percent.
		float f[] = {0.05f,0.1f,0.2f,0.5f};	
		Vector<String> titles = new Vector<String>();
		for(int i=0;i<f.length;i++){
			if(type==1){
				String str = String.format("%,.0f-%,.0f元/㎡(±%d%%)", unitprice*(1-f[i]),unitprice*(1+f[i]),(int)(f[i]*100));
				titles.add(str);
			}else{
				String str = String.format("%,.0f-%,.0f元/月(±%d%%)", unitprice*(1-f[i]),unitprice*(1+f[i]),(int)(f[i]*100));
				titles.add(str);				
			}			
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择范围")
		.setItems(titles.toArray(new CharSequence[titles.size()]), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PushServiceActivity.this.type = type;
				PushServiceActivity.this.pushtype = pushtype;
				
				// Stored without grouping commas, e.g. "28500-31500"; updateData adds the commas
				// back for display.
				PushServiceActivity.this.price = String.format("%.0f-%.0f", unitprice*(1-f[which]),unitprice*(1+f[which]));
				
				setaction = new SetPushAction();
				setaction.setListener(al);
				String uid = ((CityreApplication)getApplication()).getConfigure().getUser();
				setaction.setHousePushStatus(pushid, uid, houseinfo, type, pushtype, PushServiceActivity.this.price);
				// Shown after the request is started; dismissProgress in al closes it.
				startProgress();				
			}
			
		});		
		builder.create().show();
	}
	
	View.OnClickListener onRadio = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Tapping the radio that is already current sends nothing.
			if(v!=curSelect){
				String uid = ((CityreApplication)getApplication()).getConfigure().getUser();
				if(v==radioMonth_Forsale){					
					type = 1;
					pushtype = 1;
					setaction = new SetPushAction();
					setaction.setListener(al);
					// Fixed-price alerts carry an empty price string.
					setaction.setHousePushStatus(pushid, uid, houseinfo, type, pushtype, "");
					startProgress();
				}else if(v==radioMonth_lease){
					type = 2;
					pushtype = 1;
					setaction = new SetPushAction();
					setaction.setListener(al);
					setaction.setHousePushStatus(pushid, uid, houseinfo, type, pushtype , "");
					startProgress();
				}else if(v==radioScrope_Forsale){					
					// A range needs an estimate to centre on, so a zero or negative price stops
					// here with an error dialog.
					if(houseinfo.priceSale<=0){
						radioScrope_Forsale.setChecked(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(PushServiceActivity.this);
						builder.setTitle("错误")
						.setMessage("请先评估");
						builder.create().show();
						return;
					}else{
						// The range radio is unchecked until the server accepts a band; updateData
						// then checks it.
						radioScrope_Forsale.setChecked(false);
						selectScrope(1,2);
						return;
					}
				}else if(v==radioScrope_Lease){
					if(houseinfo.priceLease<=0){
						radioScrope_Lease.setChecked(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(PushServiceActivity.this);
						builder.setTitle("错误")
						.setMessage("请先评估");
						builder.create().show();
						return;
					}else{
						radioScrope_Lease.setChecked(false);
						selectScrope(2,2);
						return;
					}
				}
				
				// For the fixed-price radios the switch is shown at once, before the server
				// answers; al later confirms it or rolls it back.
				if(curSelect!=null)
					curSelect.setChecked(false);
				curSelect = (RadioButton)v;
			}			
		}
	};
	
	View.OnClickListener onCheck = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Checking only reveals the options; no request is sent until a radio is chosen.
			if(chkPushService.isChecked()){
				detail.setVisibility(View.VISIBLE);
			}else{
				detail.setVisibility(View.GONE);
				
				startProgress();
				cancelaction = new CancelPushAction();
				// Resets the screen to "no subscription" as soon as the call finishes; this
				// listener does not look at the result.
				cancelaction.setListener(new AsyncAction.ActionListener(){
					@Override
					public void onAsyncActionFinished(AsyncAction action) {
						dismissProgress();
						pushid = null;
						curSelect = null;
						savedType = 0;
						for(RadioButton r : new RadioButton[] {radioMonth_Forsale, radioScrope_Forsale, radioMonth_lease, radioScrope_Lease})
							r.setChecked(false);
						cancelaction = null;
					}
				});
				String uid = ((CityreApplication)getApplication()).getConfigure().getUser();
				cancelaction.cancelPushStatus(pushid, uid, houseinfo);
			}
			
		}
		
	};

	void startProgress(){
		pd = new ProgressDialog(this);
		pd.setTitle("请稍候");
		pd.setCancelable(false);
		pd.setMessage("正在提交...");
		pd.setIndeterminate(true);
		pd.show();
	}
	void dismissProgress(){
		pd.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuisong);
		TextView title = (TextView) findViewById(R.id.titleText);
		ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
		title.setText("价格预警");
		View share = findViewById(R.id.rightBtn);
		share.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		// Set by the calling screen before this activity starts; onCreate reads its detail and
		// prices without a null check.
		houseinfo = ((CityreApplication)getApplication() ).pushingEstateInfo;
		
		chkPushService = (CheckBox)findViewById(R.id.chkPushSerivce);
		
		radioMonth_Forsale = (RadioButton)findViewById(R.id.radiomonth_forsale);
		radioMonth_lease = (RadioButton)findViewById(R.id.radiomonth_lease);
		radioScrope_Forsale = (RadioButton)findViewById(R.id.radioscope_forsale);
		radioScrope_Lease = (RadioButton)findViewById(R.id.radioscrope_lease);
		
		scrope_forsale = (TextView)findViewById(R.id.forsalescrope);
		scrope_lease = (TextView)findViewById(R.id.leasescrope);
		
		viewforsale = findViewById(R.id.viewscrope_forsale);
		viewlease = findViewById(R.id.viewscrope_lease);
		
		detail = findViewById(R.id.view_detail);
		
		
		chkPushService.setOnClickListener(onCheck);
		radioMonth_Forsale.setOnClickListener(onRadio);
		radioMonth_lease.setOnClickListener(onRadio);
		radioScrope_Forsale.setOnClickListener(onRadio);
		radioScrope_Lease.setOnClickListener(onRadio);
		
		//draw UI finished, let's do a request
		
		getaction = new GetPushAction();
		getaction.setListener(new AsyncAction.ActionListener(){

			@Override
			public void onAsyncActionFinished(AsyncAction action) {
				dismissProgress();
				
				type = getaction.type;
				pushtype = getaction.pushtype;
				// The server reports the sale range and the lease range in separate fields, so the
				// one matching type is kept.
				price = type==1?getaction.priceRange:getaction.totalRange;
				pushid = getaction.pushid;
				savedType = type;
				savedPushtype = pushtype;
				savedPrice = price;
				
				// A subscription counts as active only with a known type and a server id.
				if((type==1||type==2)&&pushid!=null){
					chkPushService.setChecked(true);
					detail.setVisibility(View.VISIBLE);
					updateData(type,pushtype,price);
				}else{
					chkPushService.setChecked(false);
					detail.setVisibility(View.INVISIBLE);
				}
				getaction = null;
			}			
		});
		String uid = ((CityreApplication)getApplication()).getConfigure().getUser();
		getaction.getHousePushStatus(uid, houseinfo.detail.city, houseinfo.serverHouseID);
		// Paired with dismissProgress in the get listener above.
		startProgress();
		
	}

	/**
	 * Normalises the price and checks the one radio that matches type and pushtype. Each radio's
	 * range text and view are shown only for range alerts, and the other type's view is hidden.
	 */
	void updateData(int type, int pushtype, String price){
		try{
			// Reformats "28500-31500" or "28,500-31,500" as "28,500-31,500"; text without exactly
			// one dash, or with a part that does not parse, is left unchanged.
			String a[] = price.split("-");
			
			if(a!=null&&a.length==2){
				float p1 = Float.parseFloat(a[0].replaceAll(",", ""));
				float p2 = Float.parseFloat(a[1].replaceAll(",", ""));
				price = String.format("%,.0f-%,.0f",p1,p2);
			}
		}catch(Exception e){			
		}		
		
		if(type==1){
			if(pushtype==1){
				radioMonth_Forsale.setChecked(true);			
				viewforsale.setVisibility(View.GONE);
				curSelect = radioMonth_Forsale;
			}else{
				radioScrope_Forsale.setChecked(true);	
				scrope_forsale.setText(price+"元/㎡");
				viewforsale.setVisibility(View.VISIBLE);
				curSelect = radioScrope_Forsale;
			}
			viewlease.setVisibility(View.GONE);
		}else{	
			if(pushtype==1){
				radioMonth_lease.setChecked(true);
				viewlease.setVisibility(View.GONE);
				curSelect = radioMonth_lease;
			}else{
				radioScrope_Lease.setChecked(true);
				scrope_lease.setText(price+"元/月");
				viewlease.setVisibility(View.VISIBLE);
				curSelect = radioScrope_Lease;
			}
			
			viewforsale.setVisibility(View.GONE);
		}	

		// The radios are cleared here one by one so that only curSelect stays checked.
		for(RadioButton v : new RadioButton[] {radioMonth_Forsale, radioScrope_Forsale, radioMonth_lease, radioScrope_Lease}){
			if(v!=curSelect)
				v.setChecked(false);
		}
	}

}
