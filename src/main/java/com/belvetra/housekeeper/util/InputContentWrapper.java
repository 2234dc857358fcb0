/*
 * Carries the values of a property input form: text entries for floor, height, area, building
 * number, unit and room, and for room, toilet and hall, plus five selection indexes and a HaInfo.
 * Instances get their values only through Builder: callers chain its setters in any order and then
 * call build, which copies every builder field onto a new wrapper. The wrapper has getters only,
 * so a built object's fields cannot be changed afterwards.
 */
package com.belvetra.housekeeper.util;

import com.belvetra.housekeeper.entity.HaInfo;

public class InputContentWrapper {
	private String inputFloor;
	private String inputHeight;
	private String inputArea;
	private String inputBuildingNo;
	private String inputBuildingUnit;
	private String inputBuildingRoom;
	private String inputRoom;
	private String inputToilet;
	private String inputHall;
	/**
	 * Null unless the builder's setHaInfo was called with a value.
	 */
	private HaInfo haInfo;
	
	
	/**
	 * The five indexes default to 0 when their setters are never called, so an unset index reads
	 * the same as an explicit 0.
	 */
	private int adapter_jzhlx;//建筑结构下标
	private int adapter_chx;//朝向下标
	private int adapter_fwjg;//房屋结构下标
	private int adapter_zhxchd;//装修程度下标
	private int adapter_jzhnd;//建筑年代
	
	public HaInfo getHaInfo() {
		return haInfo;
	}

	/**
	 * Starting every string at "" means getters return "" rather than null for fields left unset;
	 * build replaces these with the builder's values, which are also "" unless a setter received
	 * null.
	 */
	public InputContentWrapper(){
		this.inputFloor="";
		this.inputHeight="";
		this.inputArea="";
		this.inputBuildingNo="";
		this.inputBuildingUnit="";
		this.inputBuildingRoom="";
		this.inputRoom="";
		this.inputToilet="";
		this.inputHall="";
	}

	public String getInputFloor() {
		return inputFloor;
	}


	public String getInputHeight() {
		return inputHeight;
	}
	
	public String getInputArea() {
		return inputArea;
	}

	public String getInputBuildingNo() {
		return inputBuildingNo;
	}

	public String getInputBuildingUnit() {
		return inputBuildingUnit;
	}

	public String getInputBuildingRoom() {
		return inputBuildingRoom;
	}

	public String getInputRoom() {
		return inputRoom;
	}

	public String getInputToilet() {
		return inputToilet;
	}

	public String getInputHall() {
		return inputHall;
	}

	public int getAdapter_jzhlx() {
		return adapter_jzhlx;
	}

	public int getAdapter_chx() {
		return adapter_chx;
	}

	public int getAdapter_fwjg() {
		return adapter_fwjg;
	}

	public int getAdapter_zhxchd() {
		return adapter_zhxchd;
	}

	public int getAdapter_jzhnd() {
		return adapter_jzhnd;
	}

	/**
	 * Mirrors the wrapper's fields with the same defaults. Every setter returns this, so calls
	 * chain; a builder can be reused, and each build produces a separate wrapper holding the
	 * values current at that moment.
	 */
	public static class Builder{
		private String inputFloor;
		private String inputHeight;
		private String inputArea;
		private String inputBuildingNo;
		private String inputBuildingUnit;
		private String inputBuildingRoom;
		private String inputRoom;
		private String inputToilet;
		private String inputHall;
		private int adapter_jzhlx;//建筑结构下标
		private int adapter_chx;//朝向下标
		private int adapter_fwjg;//房屋结构下标
		private int adapter_zhxchd;//装修程度下标
		private int adapter_jzhnd;//建筑年代
		private HaInfo haInfo;


		public Builder(){
			this.inputFloor="";
			this.inputHeight="";
			this.inputArea="";
			this.inputBuildingNo="";
			this.inputBuildingUnit="";
			this.inputBuildingRoom="";
			this.inputRoom="";
			this.inputToilet="";
			this.inputHall="";
		}
		/**
		 * Stores the argument as given, null or empty included; no check happens here or in build.
		 */
		public Builder setInputFloor(String inputFloor) {
			this.inputFloor = inputFloor;
			return this;
		}

		public Builder setHaInfo(HaInfo haInfo) {
			this.haInfo = haInfo;
			return this;
		}

		public Builder setInputHeight(String inputHeight) {
			this.inputHeight = inputHeight;
			return this;
		}

		public Builder setInputArea(String inputArea) {
			this.inputArea = inputArea;
			return this;
		}

		public Builder setInputBuildingNo(String inputBuildingNo) {
			this.inputBuildingNo = inputBuildingNo;
			return this;
		}

		public Builder setInputBuildingUnit(String inputBuildingUnit) {
			this.inputBuildingUnit = inputBuildingUnit;
			return this;
		}

		public Builder setInputBuildingRoom(String inputBuildingRoom) {
			this.inputBuildingRoom = inputBuildingRoom;
			return this;
		}

		public Builder setInputRoom(String inputRoom) {
			this.inputRoom = inputRoom;
			return this;
		}

		public Builder setInputToilet(String inputToilet) {
			this.inputToilet = inputToilet;
			return this;
		}

		public Builder setInputHall(String inputHall) {
			this.inputHall = inputHall;
			return this;
		}

		/**
		 * The index is stored unchecked, so negative or out-of-range values pass straight through
		 * to the wrapper.
		 */
		public Builder setAdapter_jzhlx(int adapter_jzhlx) {
			this.adapter_jzhlx = adapter_jzhlx;
			return this;
		}

		public Builder setAdapter_chx(int adapter_chx) {
			this.adapter_chx = adapter_chx;
			return this;
		}

		public Builder setAdapter_fwjg(int adapter_fwjg) {
			this.adapter_fwjg = adapter_fwjg;
			return this;
		}

		public Builder setAdapter_zhxchd(int adapter_zhxchd) {
			this.adapter_zhxchd = adapter_zhxchd;
			return this;
		}

		public Builder setAdapter_jzhnd(int adapter_jzhnd) {
			this.adapter_jzhnd = adapter_jzhnd;
			return this;
		}

		/**
		 * Copies all fifteen fields; HaInfo is assigned by reference, so the builder and every
		 * wrapper built from it point to the same HaInfo object.
		 */
		public InputContentWrapper build(){
			// The constructor's "" defaults on this instance are all overwritten by the
			// assignments below.
			InputContentWrapper inputContentWrapper=new InputContentWrapper();
			inputContentWrapper.inputFloor=this.inputFloor;
			inputContentWrapper.inputHeight=this.inputHeight;
			inputContentWrapper.inputArea=this.inputArea;
			inputContentWrapper.inputBuildingNo=this.inputBuildingNo;
			inputContentWrapper.inputBuildingUnit=this.inputBuildingUnit;
			inputContentWrapper.inputBuildingRoom=this.inputBuildingRoom;
			inputContentWrapper.inputRoom=this.inputRoom;
			inputContentWrapper.inputHall=this.inputHall;
			inputContentWrapper.inputToilet=this.inputToilet;
			inputContentWrapper.adapter_chx=this.adapter_chx;
			inputContentWrapper.adapter_fwjg=this.adapter_fwjg;
			inputContentWrapper.adapter_jzhlx=this.adapter_jzhlx;
			inputContentWrapper.adapter_jzhnd=this.adapter_jzhnd;
			inputContentWrapper.adapter_zhxchd=this.adapter_zhxchd;
			inputContentWrapper.haInfo=this.haInfo;
			return  inputContentWrapper;
		}
	}

}
