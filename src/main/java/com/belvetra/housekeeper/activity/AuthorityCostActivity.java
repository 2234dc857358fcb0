/*
 * Two-tab screen that shows QuickFragment under the left tab and MarketDataLogFragment under the
 * right, both in fl_content. Fragments are added with tags "0" and "1", so onCreate can recover
 * them from the FragmentManager after recreation and adds the left fragment only when none exists.
 * Tab taps restyle the two labels and call switchFragment, which hides the current fragment and
 * shows or first adds the target instead of replacing it.
 */
package com.belvetra.housekeeper.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.fragment.MarketDataLogFragment;
import com.belvetra.housekeeper.fragment.QuickFragment;

public class AuthorityCostActivity extends BasicActivity implements View.OnClickListener{

	LinearLayout ll_back;
	FrameLayout fl_content;
	TextView tv_left,tv_right;
	private QuickFragment mQuickFragment;
	private MarketDataLogFragment mMarketDataLogFragment;
	private Fragment mCurFragment;
	FragmentManager mFragmentMgr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authoritycost);
		
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		fl_content=(FrameLayout) findViewById(R.id.fl_content);
		tv_left=(TextView) findViewById(R.id.tv_left);
		tv_right=(TextView) findViewById(R.id.tv_right);
		
		ll_back.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		mFragmentMgr=getSupportFragmentManager();
		// These tags match the index passed to switchFragment, so fragments restored by the system
		// are found here instead of being added twice.
		mQuickFragment=(QuickFragment) mFragmentMgr.findFragmentByTag("0");
		mMarketDataLogFragment=(MarketDataLogFragment) mFragmentMgr.findFragmentByTag("1");
		if(mQuickFragment==null){
			mQuickFragment=QuickFragment.newInstance();
			FragmentTransaction transaction = mFragmentMgr.beginTransaction();
			transaction.add(R.id.fl_content, mQuickFragment, "0").commit();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==ll_back){
			finish();
		}else if(v==tv_left){
			tv_left.setTextColor(getResources().getColor(R.color.basic));
			Drawable drawable = getResources().getDrawable(R.drawable.city_tab_indicator);
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			
			tv_right.setTextColor(getResources().getColor(R.color.gray));
			tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			
			switchFragment(mMarketDataLogFragment, mQuickFragment,0);
		}else if(v==tv_right){
			tv_right.setTextColor(getResources().getColor(R.color.basic));
			Drawable drawable = getResources().getDrawable(R.drawable.city_tab_indicator);
			tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
			
			tv_left.setTextColor(getResources().getColor(R.color.gray));
			tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			
			// The right fragment is created the first time its tab is tapped.
			if(mMarketDataLogFragment==null){
				mMarketDataLogFragment=MarketDataLogFragment.newInstance();
			}
			switchFragment(mQuickFragment,mMarketDataLogFragment,1);
		}
	}
	
	/**
	 * Does nothing when from and to are the same fragment. Otherwise it hides from, then adds to
	 * under the tag index the first time or shows it afterwards, all in one transaction. For
	 * example, the first right-tab tap adds MarketDataLogFragment with tag "1", and later taps
	 * only show it.
	 */
	private void switchFragment(Fragment from, Fragment to,int index) {
		if (from != to) {
			FragmentTransaction transaction = mFragmentMgr.beginTransaction();
			// the right tab's fragment does not exist until it is first opened
			if (from != null) {
				transaction.hide(from);
			}
			if (!to.isAdded()) {
				transaction.add(R.id.fl_content, to, String.valueOf(index)).commit();
			} else {
				transaction.show(to).commit();
			}
			mCurFragment = to;
		}
	}
}
