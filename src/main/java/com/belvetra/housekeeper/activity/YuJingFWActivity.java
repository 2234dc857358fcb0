/*
 * Lets the user pick warning thresholds below and above an estate's unit price. initView reads the
 * EstateInfo extra "einfo", divides its sale price by its building area to get the unit price, and
 * fills two NumberPickers with labels for that price shifted by fixed percentages. The
 * value-change listeners cut the price out of the chosen label and show it in the matching text
 * view. The layout is set before super.onCreate, so any view lookups done during the superclass
 * setup can find this layout's views.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.util.Util;

/**
 * 预警阀值
 */
public class YuJingFWActivity extends BasicActivity {


    private NumberPicker np_high, np_low;

    private String[] arr_high, arr_low;
    /**
     * Default unit price, used only until initView replaces it with the computed one.
     */
    private float singleprice = 6260f;
    private EstateInfo estateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_yujingfw);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Builds a label of the price shifted by b percent, followed by the percent in brackets; for
     * example, with 6260 and b = 5 it rounds 6260 * 105 / 100 = 6573 and appends "(5%)".
     */
    String getbd(int b) {
        String p = StringUtils
                .strToENNum("" + Math.round(singleprice * (100 + b) / 100));
        String str = p + "(" + b + "%)";
        return str;

    }

    /**
     * Returns the text before the first "(" of the label at this index, which for getbd labels is
     * the formatted price. Since the pickers' minimum is 0, the picker value is the array index.
     */
    String getcurrentbd(NumberPicker np, int selectvalue) {
        String str = np.getDisplayedValues()[selectvalue];
        String str1 = str.substring(0, str.indexOf("("));
        return str1;

    }

    private TextView tv_low, tv_high;

    @Override
    public void initView() {
        try {
            estateInfo = (EstateInfo) getIntent().getSerializableExtra("einfo");
            // If estateInfo or its term is missing, the exception lands in the catch below and the
            // pickers are left unfilled.
            singleprice = Util.pareFloat(estateInfo.getSaleprice())
                    / estateInfo.getTerm().getBldgarea();

            np_low = (NumberPicker) findViewById(R.id.np_low);
            np_high = (NumberPicker) findViewById(R.id.np_high);
            // Index 0 is -1%, matching the 99% text set below, so the picker's starting value and
            // the text agree.
            arr_low = new String[]{getbd(-1), getbd(-2), getbd(-3),
                    getbd(-4), getbd(-5), getbd(-6), getbd(-7), getbd(-8),
                    getbd(-9), getbd(-10), getbd(-20), getbd(-30),
                    getbd(-40), getbd(-50)};
            // Displayed values are set while the range is still 0..0, and the range is then
            // widened to cover the whole array.
            np_low.setDisplayedValues(arr_low);
            np_low.setMinValue(0);
            np_low.setMaxValue(arr_low.length - 1);
            // Only the low picker wraps; the high picker keeps the default.
            np_low.setWrapSelectorWheel(true);
            arr_high = new String[]{getbd(1), getbd(2), getbd(3), getbd(4),
                    getbd(5), getbd(6), getbd(7), getbd(8), getbd(9),
                    getbd(10), getbd(20), getbd(30), getbd(40), getbd(50)};
            np_high.setDisplayedValues(arr_high);
            np_high.setMinValue(0);
            np_high.setMaxValue(arr_high.length - 1);
            tv_low = (TextView) findViewById(R.id.tv_low);
            tv_high = (TextView) findViewById(R.id.tv_high);
            // Initial texts show the ±1% prices, the same values as index 0 of each picker.
            tv_low.setText("低于"
                    + StringUtils.strToENNum(""
                    + Math.round(singleprice * 99f / 100f))
                    + "元/m²");
            tv_high.setText("高于"
                    + StringUtils.strToENNum(""
                    + Math.round(singleprice * 101f / 100f))
                    + "元/m²");
            np_low.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                    tv_low.setText("低于" + getcurrentbd(picker, newVal)
                            + "元/m²");
                }
            });
            np_high.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal,
                                          int newVal) {
                    tv_high.setText("高于" + getcurrentbd(picker, newVal)
                            + "元/m²");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }


    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            if (v.getId() == R.id.ll_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }


}
