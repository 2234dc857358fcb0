/*
 * Holds one row of housing values as strings: a type and a success marker, then eight values for
 * uploaded, confirmed, unconfirmed, refused, checked-out, not-checked-out, payment and balance, a
 * second set of eight with the ha suffix, and an error string. Unlike its neighbours it is not
 * Serializable. Every field has a getter and setter that keep the m prefix.
 */
package com.belvetra.housekeeper.entity;

public class SettingMyHousingItemEntity {
	/**
	 * Every field starts as null, so each getter returns null until its setter runs; nothing in
	 * this class turns these strings into numbers.
	 */
	private String mType = null;
	private String mSuccess = null;
	private String mUploaded = null;
	private String mConfirmed = null;
	private String mUnconfirmed = null;
	private String mRefused = null;
	private String mCheckouted = null;
	private String mUncheckout = null;
	private String mPayment = null;
	private String mBalance = null;
	/**
	 * These eight fields match the eight above one to one and in the same order, both here and in
	 * toString.
	 */
	private String mUploadedha = null;
	private String mConfirmedha = null;
	private String mUnconfirmedha = null;
	private String mRefusedha = null;
	private String mCheckoutedha = null;
	private String mUncheckoutha = null;
	private String mPaymentha = null;
	private String mBalanceha = null;
	/**
	 * mError stands apart from both groups and toString prints it last.
	 */
	private String mError = null;
	
	/**
	 * Output begins with the label MyStatusResultEntity, not this class name, and lists every
	 * field with null for any unset value.
	 */
	@Override
	public String toString() {
		return "MyStatusResultEntity [mType=" + mType + ", mSuccess="
				+ mSuccess + ", mUploaded=" + mUploaded + ", mConfirmed="
				+ mConfirmed + ", mUnconfirmed=" + mUnconfirmed
				+ ", mRefused=" + mRefused + ", mCheckouted=" + mCheckouted
				+ ", mUncheckout=" + mUncheckout + ", mPayment=" + mPayment
				+ ", mBalance=" + mBalance + ", mUploadedha=" + mUploadedha
				+ ", mConfirmedha=" + mConfirmedha + ", mUnconfirmedha="
				+ mUnconfirmedha + ", mRefusedha=" + mRefusedha
				+ ", mCheckoutedha=" + mCheckoutedha + ", mUncheckoutha="
				+ mUncheckoutha + ", mPaymentha=" + mPaymentha
				+ ", mBalanceha=" + mBalanceha + ", mError=" + mError + "]";
	}
	
	/**
	 * Accessor names keep the m prefix, giving getmType and setmType rather than getType, so
	 * anything that maps properties by accessor name sees these forms.
	 */
	public String getmType() {
		return mType;
	}
	public void setmType(String mType) {
		this.mType = mType;
	}
	
	
	public String getmSuccess() {
		return mSuccess;
	}
	public void setmSuccess(String mSuccess) {
		this.mSuccess = mSuccess;
	}
	
	
	public String getmUploaded() {
		return mUploaded;
	}
	public void setmUploaded(String mUploaded) {
		this.mUploaded = mUploaded;
	}
	
	
	public String getmConfirmed() {
		return mConfirmed;
	}
	public void setmConfirmed(String mConfirmed) {
		this.mConfirmed = mConfirmed;
	}
	
	
	public String getmUnconfirmed() {
		return mUnconfirmed;
	}
	public void setmUnconfirmed(String mUnconfirmed) {
		this.mUnconfirmed = mUnconfirmed;
	}
	
	
	public String getmRefused() {
		return mRefused;
	}
	public void setmRefused(String mRefused) {
		this.mRefused = mRefused;
	}
	
	
	public String getmCheckouted() {
		return mCheckouted;
	}
	public void setmCheckouted(String mCheckouted) {
		this.mCheckouted = mCheckouted;
	}
	
	
	public String getmUncheckout() {
		return mUncheckout;
	}
	public void setmUncheckout(String mUncheckout) {
		this.mUncheckout = mUncheckout;
	}
	
	
	public String getmPayment() {
		return mPayment;
	}
	public void setmPayment(String mPayment) {
		this.mPayment = mPayment;
	}
	
	
	public String getmBalance() {
		return mBalance;
	}
	public void setmBalance(String mBalance) {
		this.mBalance = mBalance;
	}
	
	
	/**
	 * The ha group's accessors follow the same pattern, pairing for example getmUploadedha with
	 * getmUploaded.
	 */
	public String getmUploadedha() {
		return mUploadedha;
	}
	public void setmUploadedha(String mUploadedha) {
		this.mUploadedha = mUploadedha;
	}
	
	
	public String getmConfirmedha() {
		return mConfirmedha;
	}
	public void setmConfirmedha(String mConfirmedha) {
		this.mConfirmedha = mConfirmedha;
	}
	
	
	public String getmUnconfirmedha() {
		return mUnconfirmedha;
	}
	public void setmUnconfirmedha(String mUnconfirmedha) {
		this.mUnconfirmedha = mUnconfirmedha;
	}
	
	
	public String getmRefusedha() {
		return mRefusedha;
	}
	public void setmRefusedha(String mRefusedha) {
		this.mRefusedha = mRefusedha;
	}
	
	
	public String getmCheckoutedha() {
		return mCheckoutedha;
	}
	public void setmCheckoutedha(String mCheckoutedha) {
		this.mCheckoutedha = mCheckoutedha;
	}
	
	
	public String getmUncheckoutha() {
		return mUncheckoutha;
	}
	public void setmUncheckoutha(String mUncheckoutha) {
		this.mUncheckoutha = mUncheckoutha;
	}
	
	
	public String getmPaymentha() {
		return mPaymentha;
	}
	public void setmPaymentha(String mPaymentha) {
		this.mPaymentha = mPaymentha;
	}
	
	
	public String getmBalanceha() {
		return mBalanceha;
	}
	public void setmBalanceha(String mBalanceha) {
		this.mBalanceha = mBalanceha;
	}
	
	
	/**
	 * Returns whatever error string was last stored, or null if none was.
	 */
	public String getmError() {
		return mError;
	}
	public void setmError(String mError) {
		this.mError = mError;
	}
}
