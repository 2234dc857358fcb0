/*
 * Spinner whose item 0 is a prompt and whose remaining items are building-type labels from
 * DataType. These come either from the regular list, loaded by init in every constructor, or from
 * the alternate list loaded by initBieShu. The isBieshu flag records which list is loaded, so
 * getBuildTypeAt maps a position back through the matching DataType lookup.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;

import com.belvetra.housekeeper.entity.DataType;

/**
 * 
 * 分析--建筑类型的spinner
 *
 */
public class BuildingTypeSpinner extends Spinner {

	private boolean isBieshu = false;
	
	public BuildingTypeSpinner(Context context) {
		super(context);
		init(context);
	}

	public BuildingTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BuildingTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context ctx) {
		isBieshu = false;
		int nCount=DataType.builddingTypeStr.length;
		String subs[]=new String[nCount+1];
		// Uses the spinner's own prompt when it is set and non-empty, otherwise a built-in Chinese
		// prompt. The labels are copied in after it, each shifted up by one position.
		subs[0]=getPrompt()==null||getPrompt().length()==0?"请选择建筑类型":getPrompt().toString();
		System.arraycopy(DataType.builddingTypeStr, 0, subs, 1, nCount);
		setTexts(subs);
	}
	
	public void initBieShu(Context ctx) {
		isBieshu=true;
		int nCount=DataType.builddingTypeStrbieshu.length;
		String subs[]=new String[nCount+1];
		subs[0]=getPrompt()==null||getPrompt().length()==0?"请选择建筑类型":getPrompt().toString();
		System.arraycopy(DataType.builddingTypeStrbieshu, 0, subs, 1, nCount);
		setTexts(subs);		
	}
	
	/**
	 * Position 0 is the prompt and maps to null. Any other position has one subtracted to undo the
	 * shift, e.g. position 3 looks up label index 2 in whichever list is loaded.
	 */
	public DataType.EBuildingType getBuildTypeAt(int position){
		if(position==0){
			return null;
		}
		else if (isBieshu) {
			return DataType.getBuildingTypeByStrIndexbieshu(position-1);
		}
		else{
			return DataType.getBuildingTypeByStrIndex(position-1);
		}
	}

}
