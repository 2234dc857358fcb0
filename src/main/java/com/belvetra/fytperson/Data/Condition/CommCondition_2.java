/*
 * Adds a "key" filter and builds its own query from scratch instead of extending the parent's. As
 * a result, ver, ha_new and ob are never sent, and key comes first. Cloning goes through the
 * parent's onCopy and then copies key. The inherited saveData and loadData do not store key.
 */
package com.belvetra.fytperson.Data.Condition;

import com.lib.Data.Condition.AbstractCondition;

import java.net.URLEncoder;

public class CommCondition_2 extends CommCondition {
    private static final long serialVersionUID = -6157423878401632897L;
	public String key = "";

	public CommCondition_2(String savePath) {
		super(savePath);
	}

	@Override
	protected AbstractCondition onClone() {
		CommCondition_2 current = new CommCondition_2(this.savedPath);
		current.onCopy(this);		
		return current;
	}
	protected void onCopy(AbstractCondition base){
		super.onCopy(base);
		// Unlike the parent, this cast and field read have no null guard for base.
		CommCondition_2 con = (CommCondition_2)base;
		this.key = con.key;
	}
	@Override
	public String toHttpParam() {
		StringBuffer buffer = new StringBuffer();

		// Both null and empty keys are skipped.
		if(this.key!= null && this.key.length()>0){
			buffer.append("&key=").append(URLEncoder.encode(this.key));
		}
		if(this.page>0){
			buffer.append("&page="+this.page);
		}
		if(this.keyword!= null && this.keyword.length()!=0){
			buffer.append("&keyword="+URLEncoder.encode(this.keyword));
		}
		buffer.append("&percount="+this.pageCount);
		if(this.areaType!= null){
			buffer.append("&haclcode="+this.areaType.name().toLowerCase());
		}
		if(buffer.indexOf("&") == 0){
			buffer.delete(0, 1);
		}
		return buffer.toString();
	}

}
