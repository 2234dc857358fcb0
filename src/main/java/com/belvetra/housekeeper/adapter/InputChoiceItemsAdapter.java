/*
 * Drives a horizontal single-choice list of pill-shaped options for one of five fields, chosen by
 * a Type constant. Helper.setAdapter picks the paired display/id arrays for the type, or builds a
 * descending year list for jzhnd. It then creates the adapter, wires the adapter's click listener
 * back to select(), and installs a horizontal LinearLayoutManager on the given RecyclerView. The
 * adapter tracks one selected position. A click moves that position and rebinds only the old and
 * new rows, and getSelectId turns the selection into the stored id or the chosen year.
 */
package com.belvetra.housekeeper.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.view.SpaceItemDecoration;

import java.util.Calendar;

public class InputChoiceItemsAdapter extends RecyclerView.Adapter<InputChoiceItemsAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Label at index 0 of every option list, including the generated year list; its id counterpart
     * is ID_DEFAULT.
     */
    public static final String DISPLAY_DEFAULT = "暂不选";
    public static final int ID_DEFAULT = -1;
    /**
     * Oldest year offered for jzhnd; setYears counts down from the current year to this value
     * inclusive.
     */
    private static final int YEAR_MIN = 1901;
    private static final int SPACE_ITEM = 10;
    /**
     * Each displays_* array is paired index by index with the ids_* array below it, so both must
     * keep the same length and order.
     */
    public static final String[] displays_jzhlx = {DISPLAY_DEFAULT, "多层", "小高层", "高层", "平房", "别墅", "联体别墅", "单体楼房", "其他"};
    public static final int[] ids_jzhlx = {ID_DEFAULT, 11, 12, 13, 20, 21, 22, 23, 99};
    public static final String[] displays_chx = {DISPLAY_DEFAULT, "南向", "东向", "西向", "北向", "东南", "东北", "西南", "西北", "东西", "南北"};
    public static final int[] ids_chx = {ID_DEFAULT, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    public static final String[] displays_shnjg = {DISPLAY_DEFAULT, "平层", "错层", "复式", "阁楼", "团结户", "老式房", "地下室", "跃层", "带阁楼", "带车库", "带车位", "带地下室", "带储藏室", "其他"};
    public static final int[] ids_shnjg = {ID_DEFAULT, 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 23, 24, 25, 99};
    public static final String[] displays_zhxchd = {DISPLAY_DEFAULT, "毛坯", "未装修", "局部装修", "简单装修", "中档装修", "精装修", "豪华装修"};
    /**
     * Ids follow list position, not numeric order: index 5 "中档装修" maps to 7 and index 6 "精装修" maps
     * to 5.
     */
    public static final int[] ids_zhxchd = {ID_DEFAULT, 1, 2, 3, 4, 7, 5, 6};

    /**
     * Null for jzhnd, where getSelectId reads the label instead of an id.
     */
    private int[] mIds;
    private String[] mDisplays;
    /**
     * Starts at 0, so the default entry is highlighted until another one is picked.
     */
    private int mCurrentSelect = 0;
    /**
     * Decides how getSelectId reads the selection; Helper overwrites it through setType.
     */
    private int mType = Type.jzhlx;
    private LayoutInflater mInflater = null;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * Constants passed to Helper.setAdapter and setType; jzhnd is the only one without a fixed
     * array.
     */
    public interface Type {
        int jzhlx = 1;
        int chx = 2;
        int shnjg = 3;
        int zhxchd = 4;
        int jzhnd = 5;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_display;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_display = (TextView) itemView.findViewById(R.id.tv_display);
        }
    }

    public InputChoiceItemsAdapter(int[] ids, String[] displays) {
        mIds = ids;
        mDisplays = displays;
    }

    public static InputChoiceItemsAdapter getAdapter(int[] ids, String[] displays) {
        InputChoiceItemsAdapter adapter = new InputChoiceItemsAdapter(ids, displays);
        return adapter;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Selecting the current position does nothing; otherwise only the two rows whose highlight
     * changes are rebound. pos is not range-checked, so callers pass an index below
     * getItemCount().
     */
    public void select(int pos) {
        if (pos != mCurrentSelect) {
            int old = mCurrentSelect;
            mCurrentSelect = pos;
            notifyItemChanged(mCurrentSelect);
            notifyItemChanged(old);
        }
    }

    /**
     * For jzhnd, index 0 yields 0 rather than ID_DEFAULT, and any other index parses its year
     * label, e.g. "1901" gives 1901; the other types look up mIds at the selected index.
     */
    public int getSelectId() {
        if (mType != Type.jzhnd) {
            return mIds[mCurrentSelect];
        } else {
            if (mCurrentSelect == 0) {
                return 0;
            } else {
                return Integer.parseInt(mDisplays[mCurrentSelect]);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null)
            mInflater = LayoutInflater.from(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radiobutton, null);
        // Every row shares this adapter as its click listener; onClick identifies the row by the
        // clicked view's Integer tag.
        view.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag records the position this row currently shows, which changes as views are
        // recycled.
        holder.tv_display.setTag(position);
        holder.tv_display.setText(mDisplays[position]);

        // The selected row gets oval_select and the basic color; every other row is explicitly
        // reset, because a recycled view may still carry an old highlight.
        if (position == mCurrentSelect) {
            holder.tv_display.setBackgroundResource(R.drawable.oval_select);
            holder.tv_display.setTextColor(holder.tv_display.getContext().getResources().getColor(R.color.basic));
        } else {
            holder.tv_display.setBackgroundResource(R.drawable.oval_normal);
            holder.tv_display.setTextColor(holder.tv_display.getContext().getResources().getColor(R.color.gray_mid));
        }
    }

    @Override
    public int getItemCount() {
        return mDisplays.length;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            int position = (Integer) v.getTag();
            mOnItemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class Helper {
        /**
         * Unknown types leave both arrays null. The listener installed here calls select on the
         * same adapter, so a caller that later passes its own listener to setItemClickListener
         * replaces this highlighting behavior.
         */
        public static InputChoiceItemsAdapter setAdapter(int type, RecyclerView recycler) {
            String[] displays = null;
            int[] ids = null;
            if (type == Type.jzhlx) {
                displays = displays_jzhlx;
                ids = ids_jzhlx;
            } else if (type == Type.chx) {
                displays = displays_chx;
                ids = ids_chx;
            } else if (type == Type.shnjg) {
                displays = displays_shnjg;
                ids = ids_shnjg;
            } else if (type == Type.zhxchd) {
                displays = displays_zhxchd;
                ids = ids_zhxchd;
            } else if (type == Type.jzhnd) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // The year list is built from the device clock on each call, so it always starts
                // at the current year.
                displays = setYears(year, YEAR_MIN);
            }
            final InputChoiceItemsAdapter adapter = InputChoiceItemsAdapter.getAdapter(ids, displays);
            adapter.setType(type);
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    adapter.select(pos);
                }
            });

            LinearLayoutManager lm = new LinearLayoutManager(recycler.getContext());
            // The next step disables change animations so that notifyItemChanged does not
            // cross-fade rows on each selection; its cast requires the RecyclerView's item
            // animator to be a SimpleItemAnimator, as the default one is.
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
            recycler.addItemDecoration(new SpaceItemDecoration(SPACE_ITEM, 5));
            recycler.setLayoutManager(lm);
            recycler.setAdapter(adapter);
            return adapter;
        }

        /**
         * Returns the default label followed by the years from now down to minYear. The length is
         * now - minYear + 2, one slot per year plus index 0; e.g. now 5 and minYear 3 give
         * [default, "5", "4", "3"].
         */
        private static String[] setYears(int now, int minYear) {
            String[] years = new String[now - minYear + 2];
            years[0] = DISPLAY_DEFAULT;
            for (int i = 1, year = now; year >= minYear; i++, year--) {
                years[i] = String.valueOf(year);
            }
            return years;
        }
    }

}
