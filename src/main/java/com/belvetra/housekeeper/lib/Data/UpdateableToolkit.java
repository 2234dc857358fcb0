package com.belvetra.housekeeper.lib.Data;

import com.belvetra.housekeeper.lib.Data.UpdateableObject.EOperationType;

public class UpdateableToolkit {
	/**
	 * ADD and null both encode as -1, which decodes back to ADD.
	 */
	public static int getOperationTypeCode(EOperationType type) {
		if (type == null) {
			return -1;
		}
		if (type == EOperationType.NOTHING) {
			return 0;
		}
		if (type == EOperationType.MODIFY) {
			return 1;
		}
		if (type == EOperationType.DELETE) {
			return 2;
		}
		
		return -1;
	}
	
	public static EOperationType getOperationTypeByCode(int aType) {
		switch (aType) {
		case 0:
			return EOperationType.NOTHING;
			
		case 1:
			return EOperationType.MODIFY;
			
		case 2:
			return EOperationType.DELETE;
			
		case -1:
			return EOperationType.ADD;
			
		// Unknown codes fall back to NOTHING.
		default:
			return EOperationType.NOTHING;
		}
	}
}
