/*
 * Builds the parameter string for a mobile payment order from a chosen product. The constructor
 * turns a product type, plus area name, property type and deal type, into a subject, fee, body and
 * user-type code. getNeedSignInfo joins those values with fixed service parameters into quoted
 * key="value" pairs, and getRequestOrderInfo appends the stored signature and a sign_type pair.
 * The signature is whatever setmSign holds, so it has to be computed over getNeedSignInfo's text
 * and stored before getRequestOrderInfo is called; that method rebuilds the unsigned part, so
 * changing any field after signing makes the sent text differ from the signed text.
 */
package com.belvetra.housekeeper.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayingRequestEntity {
	
	public AliPayingRequestEntity(String userid,UserKeyConf.PRODUCT_TYPE type,String addr,String adddetail,String usage, String usago,String cityCode){
		// With a null type or user ID every field stays null, and the later string building then
		// writes the text "null" into each pair.
		if(type==null||userid==null)return; 
		mUserID=userid;
		ProductType=type;
		
		mcontent=addr;
		mcontentName = adddetail;
		mDealType=usago;
		mPropType=usage;
		mCityCode=cityCode;
		
		// Each case sets subject, fee, body and user-type code together, and a type matched by no
		// case leaves all four null. The fixed packages carry their own fee: WEEK gives "3.00"
		// with vip_12, YEAR gives "98.00" with vip_17, and YEAR_ALL gives "998.00" with vip_18.
		switch(type){
		case YEAR_ALL:
			this.mSubject="全国367个城市所有数据1年数据查阅服务";
			this.mTotal_fee="998.00";
			this.mBody="全国一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；任意城市任意小区的价格；";
			this.mUserType="vip_18";
			break;
		case YEAR:
			this.mSubject="单城市所有数据1年数据查阅服务";
			this.mTotal_fee="98.00";
			this.mBody="单城市一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；该城市任意小区的价格；";
			this.mUserType="vip_17";
			break;
		case WEEK:
			this.mSubject="单城市所有数据7天数据查阅服务";
			this.mTotal_fee="3.00";
			this.mBody="单城市七天服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；该城市任意小区的价格；";
			this.mUserType="vip_12";
			break;
		case HA:
			// The per-area cases build the subject from the area name, the property type and the
			// deal type. Deal type "1" picks 房价 and any other value picks 租金, and all four of
			// these cases charge "3.00".
			this.mSubject = mcontentName + " 小区1个月 " +mPropType+ (mDealType.equals("1")?" 房价":" 租金") + " 数据查阅服务";
			this.mTotal_fee = "3.00";
			this.mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			// 办公 maps to vip_c2 and 商铺 to vip_c3; any other property type, null included, maps to
			// vip_c1. The LOCATION, CITY and DISTRICT cases repeat this mapping.
			if(mPropType!=null&&mPropType.equals("办公"))this.mUserType="vip_c2";
			else if (mPropType!=null&&mPropType.equals("商铺"))this.mUserType="vip_c3";
			else this.mUserType="vip_c1";
			break;
		case LOCATION:
			// Same as HA except for the wording placed after the area name in the subject.
			this.mSubject = mcontentName + " 附近1个月 " + mPropType+ (mDealType.equals("1")?" 房价":" 租金") +" 数据查阅服务";
			this.mTotal_fee = "3.00";
			this.mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if(mPropType!=null&&mPropType.equals("办公"))this.mUserType="vip_c2";
			else if (mPropType!=null&&mPropType.equals("商铺"))this.mUserType="vip_c3";
			else this.mUserType="vip_c1";
			break;
		case CITY:
			this.mSubject = mcontentName + " 1个月 "+ mPropType+ (mDealType.equals("1")?" 房价":" 租金") +" 数据查阅服务";
			this.mTotal_fee = "3.00";
			this.mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if(mPropType!=null&&mPropType.equals("办公"))this.mUserType="vip_c2";
			else if (mPropType!=null&&mPropType.equals("商铺"))this.mUserType="vip_c3";
			else this.mUserType="vip_c1";
			break;
		case DISTRICT:
			this.mSubject = mcontentName + " 行政区1个月 " + mPropType+ (mDealType.equals("1")?" 房价":" 租金") +" 数据查阅服务";
			this.mTotal_fee = "3.00";
			this.mBody = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
			if(mPropType!=null&&mPropType.equals("办公"))this.mUserType="vip_c2";
			else if (mPropType!=null&&mPropType.equals("商铺"))this.mUserType="vip_c3";
			else this.mUserType="vip_c1";
			break;
		}
	}
	
	/**
	 * The fee is kept as a string with two decimals, the form written into total_fee.
	 */
	private String mSubject=null;
	private String mTotal_fee=null;
	private String mBody=null;
	private String mOut_trade_no=null;
	/**
	 * 内容所在地类型，名称
	 * */
	private String mcontent=null;
	private String mcontentName=null;
	private String mPropType=null;
	private String mDealType=null;
	/**
	 * Supplied from outside through setmSign; this class never computes it.
	 */
	private String mSign=null;
	private String mUserID=null;
	private String mUserType=null;
	private String mCityCode=null;
    /**
     * 产品类型 - 全国一年，单城市一年，单城市一周 ...
     * */
	private UserKeyConf.PRODUCT_TYPE ProductType=null;
	
	private String mNeedSignInfo = null;
	private String mAliOrderInfo = null;
	
	/**
	 * 获取订单信息
	 * @return
	 */
	public String getRequestOrderInfo(){
		// Recomputes the unsigned text on each call, so the result reflects the field values at
		// call time.
		String needSignInfo = getNeedSignInfo();
		String sign="&sign=\"" + mSign + "\"";
		String sigantureType="&sign_type=\"RSA\"";
		
		 mAliOrderInfo = needSignInfo + sign +sigantureType;

		return mAliOrderInfo;
	}
	
	/**
	 * 获取实际要加密的数据
	 */
	public String getNeedSignInfo(){
		// 待加密的内容
		try {
			String subject = "&subject=\"" + mSubject + "\"";
			String notify="http://www.pricing.example/__alipaymob__/notify_url.asp";
			// Only the notify URL is URL-encoded as UTF-8; subject and body go in raw between the
			// quotes.
			String notify_url="&notify_url=\"" +  URLEncoder.encode(notify, "utf-8") + "\"";
			String totalFee = "&total_fee=\"" + mTotal_fee + "\"";
			String body ="&body=\"" + mBody + "\"";
			String outTradeNOStr="&out_trade_no=\"" + mOut_trade_no + "\"";
			
			// The fixed pairs come first, followed by subject, notify_url, total_fee, body and
			// out_trade_no in that order, and the signature has to be made over exactly this text.
			mNeedSignInfo = "service=\"mobile.securitypay.pay\"" +
					"&it_b_pay=\"1d\"" +
					"&partner=\"YOUR_ALIPAY_PARTNER_ID\"" +
					"&seller_id=\"payments@merchant.example\"" +
					"&_input_charset=\"UTF-8\"" +
					"&payment_type=\"1\"" +
					subject + notify_url + totalFee + body + outTradeNOStr;
			return mNeedSignInfo;
		} catch (UnsupportedEncodingException e) {
			// "utf-8" is a charset that every Java platform must support, so this branch is not
			// reached in practice; if it were, the method would return null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		// Lists only the payment fields and omits the area, property, deal, city and product
		// values.
		return "PayingRequestEntity [mSubject=" + mSubject + ", mTotal_fee="
				+ mTotal_fee + ", mBody=" + mBody + ", mOut_trade_no="
				+ mOut_trade_no + ", mSign=" + mSign + ", mUserID=" + mUserID
				+ ", mUserType=" + mUserType + "]";
	}

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public String getmTotal_fee() {
		return mTotal_fee;
	}

	public void setmTotal_fee(String mTotal_fee) {
		this.mTotal_fee = mTotal_fee;
	}

	public String getmBody() {
		return mBody;
	}

	public void setmBody(String mBody) {
		this.mBody = mBody;
	}

	public String getmOut_trade_no() {
		return mOut_trade_no;
	}

	public void setmOut_trade_no(String mOut_trade_no) {
		this.mOut_trade_no = mOut_trade_no;
	}

	public String getmSign() {
		return mSign;
	}

	public void setmSign(String mSign) {
		this.mSign = mSign;
	}

	public String getmUserID() {
		return mUserID;
	}

	public void setmUserID(String mUserID) {
		this.mUserID = mUserID;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public String getmCityCode() {
		return mCityCode;
	}

	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	public String getmPropType() {
		return mPropType;
	}

	public void setmPropType(String mPropType) {
		this.mPropType = mPropType;
	}

	public String getmDealType() {
		return mDealType;
	}

	public void setmDealType(String mDealType) {
		this.mDealType = mDealType;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMcontentName() {
		return mcontentName;
	}

	public void setMcontentName(String mcontentName) {
		this.mcontentName = mcontentName;
	}

	public UserKeyConf.PRODUCT_TYPE getProductType() {
		return ProductType;
	}

	public void setProductType(UserKeyConf.PRODUCT_TYPE productType) {
		ProductType = productType;
	}
	
}
