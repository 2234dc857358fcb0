/*
 * A serializable holder for the signed-in user's data: account and profile strings, company
 * details, seven int flags and four boolean switches. Every field has a getter and most have
 * setters. userId, openId, unionUid, usericon, isCommunityBank, bindMicroBlog and bindWechat have
 * getters only, so this class offers no way to change them. showName is the only method with
 * logic.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 登录用户：账号、令牌、资料、认证信息，以及本机保存的密码和各项权限。
 */
public class UserInfo implements Serializable {

	/**
	 * Java serialization checks this value when reading a saved object back. Keeping it at 1 lets
	 * stored copies still load as long as field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no setter; it is also showName's last fallback, after the phone number.
	 */
	private String userId;
	private String userToken;
	private String password;
	private String status;
	private String openId;
	private String unionUid;
	/**
	 * nickName, realName and phone feed showName, in that order, ahead of userId. Their plain
	 * getters return them exactly as stored, null included.
	 */
	private String nickName;
	private String realName;
	private String email;
	private String phone;
	private String birthday;
	private String city;
	private String citycode;
	private String usericon;
	private String cardno;
	private String profession;
	private String companyname;
	private String industry;
	private String identityinfo;
	private String identityfile;
	private String companyinfo;
	/**
	 * The com* strings are a separate set of company fields beside companyname and companyinfo.
	 * Each has its own getter and setter, and none is derived from another.
	 */
	private String comname;
	private String comdesc;
	private String comindustry;
	private String comlegal;
	private String comlinkman;
	private String commobile;
	private String comdepart;
	private String comemail;
	private String isCommunityBank;
	/**
	 * Stored as plain ints with no range checks; each starts at 0 until set.
	 */
	private int isVerified;
	private int sex;
	private int bindMicroBlog;
	private int bindWechat;
	private int userrole;
	private int identityflag;
	private int companyflag;
	/**
	 * The four switches start false and are read through isXxx getters such as isHqzx.
	 */
	private boolean hqzx;
	private boolean csgj;
	private boolean zjpg;
	private boolean lszd;

	public String getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOpenId() {
		return openId;
	}

	public String getUnionUid() {
		return unionUid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getUsericon() {
		return usericon;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIdentityinfo() {
		return identityinfo;
	}

	public void setIdentityinfo(String identityinfo) {
		this.identityinfo = identityinfo;
	}

	public String getIdentityfile() {
		return identityfile;
	}

	public void setIdentityfile(String identityfile) {
		this.identityfile = identityfile;
	}

	public String getCompanyinfo() {
		return companyinfo;
	}

	public void setCompanyinfo(String companyinfo) {
		this.companyinfo = companyinfo;
	}

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public String getComdesc() {
		return comdesc;
	}

	public void setComdesc(String comdesc) {
		this.comdesc = comdesc;
	}

	public String getComindustry() {
		return comindustry;
	}

	public void setComindustry(String comindustry) {
		this.comindustry = comindustry;
	}

	public String getComlegal() {
		return comlegal;
	}

	public void setComlegal(String comlegal) {
		this.comlegal = comlegal;
	}

	public String getComlinkman() {
		return comlinkman;
	}

	public void setComlinkman(String comlinkman) {
		this.comlinkman = comlinkman;
	}

	public String getCommobile() {
		return commobile;
	}

	public void setCommobile(String commobile) {
		this.commobile = commobile;
	}

	public String getComdepart() {
		return comdepart;
	}

	public void setComdepart(String comdepart) {
		this.comdepart = comdepart;
	}

	public String getComemail() {
		return comemail;
	}

	public void setComemail(String comemail) {
		this.comemail = comemail;
	}

	public String getIsCommunityBank() {
		return isCommunityBank;
	}

	public int getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(int isVerified) {
		this.isVerified = isVerified;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getBindMicroBlog() {
		return bindMicroBlog;
	}

	public int getBindWechat() {
		return bindWechat;
	}

	public int getUserrole() {
		return userrole;
	}

	public void setUserrole(int userrole) {
		this.userrole = userrole;
	}

	public int getIdentityflag() {
		return identityflag;
	}

	public void setIdentityflag(int identityflag) {
		this.identityflag = identityflag;
	}

	public int getCompanyflag() {
		return companyflag;
	}

	public void setCompanyflag(int companyflag) {
		this.companyflag = companyflag;
	}

	public boolean isHqzx() {
		return hqzx;
	}

	public void setHqzx(boolean hqzx) {
		this.hqzx = hqzx;
	}

	public boolean isCsgj() {
		return csgj;
	}

	public void setCsgj(boolean csgj) {
		this.csgj = csgj;
	}

	public boolean isZjpg() {
		return zjpg;
	}

	public void setZjpg(boolean zjpg) {
		this.zjpg = zjpg;
	}

	public boolean isLszd() {
		return lszd;
	}

	public void setLszd(boolean lszd) {
		this.lszd = lszd;
	}

	/** 显示的名称：昵称、真实姓名、手机号、用户编号中第一个不为空的 */
	public String showName() {
		// Tries the names in this order and returns the first that is neither null nor empty. For
		// example, with nickName "", realName null and phone set, the phone is returned. A name
		// made only of spaces still counts as present.
		for (String name : new String[] { nickName, realName, phone, userId }) {
			if (name != null && name.length() > 0)
				return name;
		}
		// When all four are empty the result is an empty string, never null.
		return "";
	}
}
