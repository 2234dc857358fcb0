/*
 * Supplies a DecimalFormat with a pattern for each price, percent or area kind, using the default
 * locale's number symbols.
 */
package com.belvetra.fytmobile.Data;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PriceStringFormator {
	public enum formatType { LeaseTotalPrice ,  LeasePrice ,  SalePrice ,  SaleTotalPrice , Percent , AreaSize };
	
	public static DecimalFormat PriceFormat( formatType ft ){
		NumberFormat f = NumberFormat.getInstance();
		// Falls back to a new DecimalFormat when the locale's instance is some other NumberFormat.
		DecimalFormat df = (f instanceof DecimalFormat) ?(DecimalFormat) f : new DecimalFormat();
		if ( ft == formatType.LeaseTotalPrice){
			// Whole numbers with grouping, e.g. 12345.6 gives "12,346" in an English locale.
			df.applyPattern("###,###");
		}
		else if ( ft == formatType.LeasePrice){
			// Two fixed decimals, e.g. 1234.5 gives "1,234.50".
			df.applyPattern("###,###.00");
		}
		else if ( ft == formatType.Percent){
			df.applyPattern("#0.0");
		}
		else if ( ft == formatType.SalePrice){
			df.applyPattern("###,###");
		}
		else if ( ft == formatType.SaleTotalPrice){
			df.applyPattern("###,###.0");
		}			
		else if ( ft == formatType.AreaSize){
			df.applyPattern("###,###.0");
		}			
		return df;
	}
}
