/*
 * Holds one house picture's local, scaled and network paths, its owning house id, and a download
 * status starting at NoOperation.
 */
package com.belvetra.fytHouse.Data;

import com.lib.framework_controller.controller.Controller;

import java.io.Serializable;

public class PictureInfo implements Serializable{
	public String path = null;
	public String scaledPath = null;
	public String netPath = null;
	public String HouseId = null;
	public Controller.EOperationStatus downloadStatus = Controller.EOperationStatus.NoOperation;
	private PictureInfo(){
		
	}
	public PictureInfo(String houseId){
		this.HouseId = houseId;
	}
}
