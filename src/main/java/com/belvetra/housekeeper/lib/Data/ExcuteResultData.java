/*
 * Subclass that adds only its own serialVersionUID, so code can use this package's name for the
 * library type.
 */
package com.belvetra.housekeeper.lib.Data;

/**
 * The program's name for com.lib.framework_controller.protocol.ExcuteResultData.
 */
public class ExcuteResultData extends com.lib.framework_controller.protocol.ExcuteResultData {
	private static final long serialVersionUID = 1L;
}
