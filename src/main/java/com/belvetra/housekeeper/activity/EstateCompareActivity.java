/*
 * Shows a list that compares the properties held in the AssessInfo passed through the intent.
 * initView reads the "info" extra and attaches the adapter, which turns each AssesHouseInfo into a
 * row with name, location, type, size, unit price and trade date. The unit price is the total
 * price divided by the size, formatted as a sale or a lease price depending on info.isSale.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.analyze.AssesHouseInfo;
import com.belvetra.housekeeper.analyze.AssessInfo;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;

/**
 * 比较楼盘
 */
public class EstateCompareActivity extends BasicActivity {

    /**
     * Null until initView reads it; getCount treats a null info or house list as an empty list.
     */
    private AssessInfo info;

    private ListView listView;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (info != null && info.houseList != null) {
                return info.houseList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes info and its house list are present, which holds whenever getCount returned
            // a positive size.
            return info.houseList.getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused, and a row layout is inflated only when none is passed in.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(EstateCompareActivity.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.lv_estateitem_compare, null);
            }

            AssesHouseInfo houseAt = info.houseList.getItemAt(position);
            TextView textTitle = (TextView) v.findViewById(R.id.textTitle);
            textTitle.setText(houseAt.haName);
            TextView textAddress = (TextView) v.findViewById(R.id.textAddress);

            textAddress.setText(houseAt.location());

            MultpleBlockTextView detailText = (MultpleBlockTextView) v.findViewById(R.id.detailText);
            detailText.setBackgrounds(new int[]{R.drawable.selector_multple_bg});
            detailText.setTextColors(new int[]{getResources().getColor(R.color.gray_low)});

            detailText.setSubTextPadding(10, 4);
            detailText.setSubTextDistance(4, 3);

            // A positive size is shown with two decimals and the size unit; otherwise "--" with
            // the unit.
            String unitSize = houseAt.size > 0 ? StringToolkit.getFormatedDouble(houseAt.size, true, 2) + getString(R.string.unitsize) : "--" + getString(R.string.unitsize);

            // A size of 0 or less gives a unit price of 0 instead of dividing by it.
            float unitPrice = houseAt.size > 0 ? houseAt.totalPrice / houseAt.size : 0;

            String unitPriceStr;

            if (info.isSale) {

                // Scaled by 10000 and truncated: a total of 300 over a size of 100 gives 3.0 and
                // then 30000; a result of 0 or less is shown as "--".
                int salePrice = (int) (unitPrice * 10000);

                unitPriceStr = salePrice > 0 ? StringToolkit.getFormatedNumber(salePrice, true) + getString(R.string.unitSalePrice) : "--" + getString(R.string.unitSalePrice);

            } else {

                // Lease prices keep two decimals, and a unit price that is not positive is shown
                // as "--".
                unitPriceStr = unitPrice > 0 ? StringToolkit.getFormatedDouble(unitPrice, true, 2) + getString(R.string.unitLeaseSinglePrice) : "--" + getString(R.string.unitLeaseSinglePrice);
            }

            if (!TextUtils.isEmpty(houseAt.propType) && houseAt.propType.equals("商铺")){
                houseAt.propType = "商铺";
            }

            // A null property type is shown as an empty block.
            detailText.setTexts(new String[]{
                    houseAt.propType == null ? "" : houseAt.propType,
                    unitSize,
                    unitPriceStr});

            TextView dateText = (TextView) v.findViewById(R.id.dateText);
            if (TextUtils.isEmpty(houseAt.offertm)){
                dateText.setText("交易时间：--");
            }
            else {
                // Keeps at most 10 characters, so "yyyy-MM-dd hh:mm" becomes "yyyy-MM-dd" and then
                // "yyyy.MM.dd"; shorter strings are kept whole.
                String day = houseAt.offertm.substring(0, Math.min(10, houseAt.offertm.length()));
                if (day.contains("-")){
                    dateText.setText(day.replace("-", "."));
                } else {
                    dateText.setText(day);
                }
            }

            return v;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Setup exceptions are printed and passed to LC.e, not thrown.
            setContentView(R.layout.activity_estate_compare);

            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();

            LC.e(e);
        }
    }


    @Override
    public void initView() {
        try {
            // The data is read before the adapter is attached, so the first layout already sees
            // it.
            info = (AssessInfo) this.getIntent().getSerializableExtra("info");

            listView = (ListView) this.findViewById(R.id.list);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();

            LC.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);

            int id = v.getId();

            // Only the back control is handled here; other clicks go to the base class.
            if (id == R.id.ll_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

            LC.e(e);
        }
    }
}
