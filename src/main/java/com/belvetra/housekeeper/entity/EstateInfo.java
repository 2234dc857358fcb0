/*
 * Holds one property record for the housekeeper entity layer: its codes and location, owner and
 * audit fields, sale and rent listing data, entrustment state, valuation and evaluation results,
 * and company and field-check details. Apart from the int zpflag, the AssessParam term and the
 * status, every value is kept as a String, so numeric codes such as ptype are stored as text ("6",
 * not 6), and the setters accept any value, null included. Callers fill it through the setters,
 * can copy it with clone(), which shares term and status between the copies, and can dump it with
 * toString().
 */
package com.belvetra.housekeeper.entity;

import com.belvetra.housekeeper.util.Constants;

import java.io.Serializable;

/**
 * 楼盘信息
 */
public class EstateInfo implements Serializable, Cloneable {
    /**
     * Fixed at 1L, so Java serialization keeps accepting older streams after fields are added or
     * removed; added fields then read back as null, or 0 for zpflag.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public as well as reachable through getStatus/setStatus, so callers may assign it directly
     * without the setter; a new object starts with null here, which toString prints as
     * status=null.
     */
    public Constants.EOperationStatus status = null;
    private String billcode;// 楼盘编码
    /**
     * Only the reference is stored, so this AssessParam is shared with whoever passed it in and
     * with any clone of this object; changes made to it through one holder show in the others.
     */
    private AssessParam term;// 评估参数项
    private String suitcode;// 楼盘id
    private String price;// 建筑单价
    /**
     * The setter checks nothing, so the value is whatever text the caller stored, and it is null
     * until set.
     */
    private String paystatus;// 付款状态 0-未付 1-已付(当ptype = 6时 初始为0)
    /**
     * Compared as text: a caller that wants the case coded 6 must store the string "6", and "06"
     * or " 6" is a different value.
     */
    private String ptype;// 类型 0.未命名 1.供首套 2.还贷供首套 3.供二套 4.还贷供二套 5.供其他 6.按揭 (0.默认非按揭
    // 1.按揭)
    private String suitname;// 楼盘名称
    private String citycode;// 城市编码
    private String distcode;// 区域编码
    private String code;// 小区按揭编码
    private String uid;// 业主ID
    private String usertype;// 0-普通 1-商大大
    private String buytime;// 购买时间
    private String adduid;// 添加者ID
    private String addtime;// 加入时间
    private String updateuid;// 更新者ID
    private String updatetime;// 更新时间
    private String saleprice;// 出售价格
    private String saletime;// 挂牌时间
    private String rentprice;// 出租价格
    private String renttime;// 挂牌时间
    /**
     * The only String field with an initial value, so getMgtflag returns "" rather than null on a
     * fresh object, and toString prints mgtflag='' where the other unset fields print 'null';
     * setMgtflag(null) replaces this default.
     */
    private String mgtflag = "";// 是否委托 0-否 1-是
    private String mgttime;// 委托期限
    private String mgtcycle;// 委托周期 0-只限在商大大 1-只限独家 2-全网发布
    private String mortgage;// 是否抵押 0-否 1-是
    private String objectid;// 估价编号
    private String reportid;// 报告编号
    private String evalprice;// 估价金额
    private String yyflag;// 预约估价 0：现估，1：预约
    private String appraisalflag;// 预约鉴定 0：鉴定，1：预约
    private String exprice;// 委托价格(针对快速委托)
    private String note;// 备注
    private String confirmflag;// 0:默认 1：已接受同意委托 2：拒绝委托
    private String confirmnote;// 0：默认 1：接受委托后备注
    private String readflag;//读取标志 0：默认 1：已读
    private String delflag;//删除标志 0：默认 1：商大大删除
    private String assessprice;// 估价建议价格
    private String assesstotal;// 总价
    private String assessdate;// 估价时间
    private String evaluate_result;//综合评估结果 0：难销 1：适中  2：易销
    /**
     * These four fields, like saleid and rentid below, are plain text with no getter logic, so any
     * pairing of a time with its value is up to the caller.
     */
    private String sale_hq_time;
    private String sale_hq_value;
    private String rent_hq_time;
    private String rent_hq_value;
    private String saleid;
    private String rentid;
    private String evaluate_sale_result;//出售综合评估结果 0：难销 1：适中  2：易销
    private String saleDealCode;//出售成交码
    private String saleTradeId;//出售交易id
    private String rentDealCode;//出租成交码
    private String rentTradeId;//出租交易id
    private String evaluate_rent_result;//出租综合评估结果 0：难销 1：适中  2：易销

    /**
     * Stored as text like the other times, so ordering or comparing them is left to the caller.
     */
    private String evaluate_sale_result_time;
    private String evaluate_rent_result_time;

    /**
     * Latitude and longitude share one string, so a reader must split it on the comma, and a value
     * with no comma yields a single part.
     */
    private String gps;//经纬度 以,隔开

    /**
     * The sale and rent deal codes and trade ids are set one at a time, so nothing here keeps a
     * deal code and its trade id in step.
     */
    public String getSaleDealCode() {
        return saleDealCode;
    }

    public void setSaleDealCode(String saleDealCode) {
        this.saleDealCode = saleDealCode;
    }

    public String getSaleTradeId() {
        return saleTradeId;
    }

    public void setSaleTradeId(String saleTradeId) {
        this.saleTradeId = saleTradeId;
    }

    public String getRentDealCode() {
        return rentDealCode;
    }

    public void setRentDealCode(String rentDealCode) {
        this.rentDealCode = rentDealCode;
    }

    public String getRentTradeId() {
        return rentTradeId;
    }

    public void setRentTradeId(String rentTradeId) {
        this.rentTradeId = rentTradeId;
    }

    /**
     * A primitive, so it can never be null and starts at 0, the value its comment gives for not
     * direct; toString prints it without quotes.
     */
    private int zpflag;//0：非直屏 1：直屏
    private String companyid;//直屏时有，公司ID
    private String companyname;//直屏时有，公司名字
    /**
     * The zx sale and rent fields come in price, unit, time and name groups that are set
     * separately, so nothing here checks that a price is stored along with its unit.
     */
    private String zxsaleprice;//所前的出售价
    private String zxsalename;
    private String zxrentname;
    private String zxsaleunit;
    private String zxsaletime;//所前的出售时间
    private String zxrentprice;//所前的出租价
    private String zxrentunit;
    private String zxrenttime;//所前的出租时间

    /**
     * Stored as text with no format check, like every other date and time in this class.
     */
    private String thedate;
    private String ctype;//优势标签
    private String username;
    private String numcost;//累计付费次数

    /**
     * The three apply fields are independent strings, so storing a time does not require a cycle
     * or a price.
     */
    private String applytime;//实地认证申请时间

    private String applycycle;//实地认证送达周期

    private String applyprice;//实地认证申请金额
    private String company;//分公司名称

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getApplycycle() {
        return applycycle;
    }

    public void setApplycycle(String applycycle) {
        this.applycycle = applycycle;
    }

    public String getApplyprice() {
        return applyprice;
    }

    public void setApplyprice(String applyprice) {
        this.applyprice = applyprice;
    }

    public String getThedate() {
        return thedate;
    }

    public void setThedate(String thedate) {
        this.thedate = thedate;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumcost() {
        return numcost;
    }

    public void setNumcost(String numcost) {
        this.numcost = numcost;
    }

    /**
     * Returns 0 when setZpflag has never been called.
     */
    public int getZpflag() {
        return zpflag;
    }

    /**
     * Any int is stored; the setter does not limit it to the two values named in the field
     * comment.
     */
    public void setZpflag(int zpflag) {
        this.zpflag = zpflag;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getZxsalename() {
        return zxsalename;
    }

    public void setZxsalename(String zxsalename) {
        this.zxsalename = zxsalename;
    }

    public String getZxrentname() {
        return zxrentname;
    }

    public void setZxrentname(String zxrentname) {
        this.zxrentname = zxrentname;
    }

    public String getZxsaleprice() {
        return zxsaleprice;
    }

    public void setZxsaleprice(String zxsaleprice) {
        this.zxsaleprice = zxsaleprice;
    }

    public String getZxsaleunit() {
        return zxsaleunit;
    }

    public void setZxsaleunit(String zxsaleunit) {
        this.zxsaleunit = zxsaleunit;
    }

    public String getZxsaletime() {
        return zxsaletime;
    }

    public void setZxsaletime(String zxsaletime) {
        this.zxsaletime = zxsaletime;
    }

    public String getZxrentprice() {
        return zxrentprice;
    }

    public void setZxrentprice(String zxrentprice) {
        this.zxrentprice = zxrentprice;
    }

    public String getZxrentunit() {
        return zxrentunit;
    }

    public void setZxrentunit(String zxrentunit) {
        this.zxrentunit = zxrentunit;
    }

    public String getZxrenttime() {
        return zxrenttime;
    }

    public void setZxrenttime(String zxrenttime) {
        this.zxrenttime = zxrenttime;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getEvaluate_sale_result_time() {
        return evaluate_sale_result_time;
    }

    public void setEvaluate_sale_result_time(String evaluate_sale_result_time) {
        this.evaluate_sale_result_time = evaluate_sale_result_time;
    }

    public String getEvaluate_rent_result_time() {
        return evaluate_rent_result_time;
    }

    public void setEvaluate_rent_result_time(String evaluate_rent_result_time) {
        this.evaluate_rent_result_time = evaluate_rent_result_time;
    }

    public String getEvaluate_sale_result() {
        return evaluate_sale_result;
    }

    public void setEvaluate_sale_result(String evaluate_sale_result) {
        this.evaluate_sale_result = evaluate_sale_result;
    }

    public String getEvaluate_rent_result() {
        return evaluate_rent_result;
    }

    public void setEvaluate_rent_result(String evaluate_rent_result) {
        this.evaluate_rent_result = evaluate_rent_result;
    }

    public String getSaleid() {
        return saleid;
    }

    public void setSaleid(String saleid) {
        this.saleid = saleid;
    }

    public String getRentid() {
        return rentid;
    }

    public void setRentid(String rentid) {
        this.rentid = rentid;
    }

    public String getSale_hq_time() {
        return sale_hq_time;
    }

    public void setSale_hq_time(String sale_hq_time) {
        this.sale_hq_time = sale_hq_time;
    }

    public String getSale_hq_value() {
        return sale_hq_value;
    }

    public void setSale_hq_value(String sale_hq_value) {
        this.sale_hq_value = sale_hq_value;
    }

    public String getRent_hq_time() {
        return rent_hq_time;
    }

    public void setRent_hq_time(String rent_hq_time) {
        this.rent_hq_time = rent_hq_time;
    }

    public String getRent_hq_value() {
        return rent_hq_value;
    }

    public void setRent_hq_value(String rent_hq_value) {
        this.rent_hq_value = rent_hq_value;
    }

    public String getAssessprice() {
        return assessprice;
    }

    public void setAssessprice(String assessprice) {
        this.assessprice = assessprice;
    }

    public String getAssesstotal() {
        return assesstotal;
    }

    public void setAssesstotal(String assesstotal) {
        this.assesstotal = assesstotal;
    }

    public String getAssessdate() {
        return assessdate;
    }

    public void setAssessdate(String assessdate) {
        this.assessdate = assessdate;
    }

    public String getEvaluate_result() {
        return evaluate_result;
    }

    public void setEvaluate_result(String evaluate_result) {
        this.evaluate_result = evaluate_result;
    }

    /**
     * Returns the public status field as it stands, so a value assigned directly to the field is
     * returned here as well.
     */
    public Constants.EOperationStatus getStatus() {
        return status;
    }

    /**
     * Writes the same public field that callers can also assign directly.
     */
    public void setStatus(Constants.EOperationStatus status) {
        this.status = status;
    }

    public String getObjectid() {
        return objectid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getEvalprice() {
        return evalprice;
    }

    public void setEvalprice(String evalprice) {
        this.evalprice = evalprice;
    }

    public String getYyflag() {
        return yyflag;
    }

    public void setYyflag(String yyflag) {
        this.yyflag = yyflag;
    }

    public String getAppraisalflag() {
        return appraisalflag;
    }

    public void setAppraisalflag(String appraisalflag) {
        this.appraisalflag = appraisalflag;
    }

    public String getExprice() {
        return exprice;
    }

    public void setExprice(String exprice) {
        this.exprice = exprice;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getConfirmflag() {
        return confirmflag;
    }

    public void setConfirmflag(String confirmflag) {
        this.confirmflag = confirmflag;
    }

    public String getConfirmnote() {
        return confirmnote;
    }

    public void setConfirmnote(String confirmnote) {
        this.confirmnote = confirmnote;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getDelflag() {
        return delflag;
    }

    public void setDelflag(String delflag) {
        this.delflag = delflag;
    }

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    /**
     * Hands back the stored AssessParam itself, so changes a caller makes to it change this record
     * too.
     */
    public AssessParam getTerm() {
        return term;
    }

    /**
     * Keeps the reference without copying, and null is accepted.
     */
    public void setTerm(AssessParam term) {
        this.term = term;
    }

    public String getSuitcode() {
        return suitcode;
    }

    public void setSuitcode(String suitcode) {
        this.suitcode = suitcode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getSuitname() {
        return suitname;
    }

    public void setSuitname(String suitname) {
        this.suitname = suitname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistcode() {
        return distcode;
    }

    public void setDistcode(String distcode) {
        this.distcode = distcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getAdduid() {
        return adduid;
    }

    public void setAdduid(String adduid) {
        this.adduid = adduid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUpdateuid() {
        return updateuid;
    }

    public void setUpdateuid(String updateuid) {
        this.updateuid = updateuid;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public String getSaletime() {
        return saletime;
    }

    public void setSaletime(String saletime) {
        this.saletime = saletime;
    }

    public String getRentprice() {
        return rentprice;
    }

    public void setRentprice(String rentprice) {
        this.rentprice = rentprice;
    }

    public String getRenttime() {
        return renttime;
    }

    public void setRenttime(String renttime) {
        this.renttime = renttime;
    }

    /**
     * Returns "" until setMgtflag is called, and whatever was last set after that, null included.
     */
    public String getMgtflag() {
        return mgtflag;
    }

    public void setMgtflag(String mgtflag) {
        this.mgtflag = mgtflag;
    }

    public String getMgttime() {
        return mgttime;
    }

    public void setMgttime(String mgttime) {
        this.mgttime = mgttime;
    }

    public String getMgtcycle() {
        return mgtcycle;
    }

    public void setMgtcycle(String mgtcycle) {
        this.mgtcycle = mgtcycle;
    }

    public String getMortgage() {
        return mortgage;
    }

    public void setMortgage(String mortgage) {
        this.mortgage = mortgage;
    }

    /**
     * Object.clone makes a shallow copy, so primitives and String references are copied, while
     * term and status still point to the same objects as in the original; this is harmless for the
     * immutable Strings but not for a mutable AssessParam. Object.clone succeeds because the class
     * implements Cloneable. If super.clone threw anyway, the catch would print the stack trace and
     * the method would return null, so a caller that gets null back did not receive a copy.
     */
    @Override
    public EstateInfo clone() {
        // Starts as null so the method still has a value to return when the catch branch runs.
        EstateInfo stu = null;
        try {
            stu = (EstateInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stu;
    }

    @Override
    public String toString() {
        // Lists every instance field, status first and company last. String values are wrapped in
        // single quotes, while status, term and zpflag are not. A null String becomes the text
        // null through string concatenation, so it prints as code='null', and term is rendered
        // through its own toString.
        return "EstateInfo{" +
                "status=" + status +
                ", billcode='" + billcode + '\'' +
                ", term=" + term +
                ", suitcode='" + suitcode + '\'' +
                ", price='" + price + '\'' +
                ", paystatus='" + paystatus + '\'' +
                ", ptype='" + ptype + '\'' +
                ", suitname='" + suitname + '\'' +
                ", citycode='" + citycode + '\'' +
                ", distcode='" + distcode + '\'' +
                ", code='" + code + '\'' +
                ", uid='" + uid + '\'' +
                ", usertype='" + usertype + '\'' +
                ", buytime='" + buytime + '\'' +
                ", adduid='" + adduid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", updateuid='" + updateuid + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", saleprice='" + saleprice + '\'' +
                ", saletime='" + saletime + '\'' +
                ", rentprice='" + rentprice + '\'' +
                ", renttime='" + renttime + '\'' +
                ", mgtflag='" + mgtflag + '\'' +
                ", mgttime='" + mgttime + '\'' +
                ", mgtcycle='" + mgtcycle + '\'' +
                ", mortgage='" + mortgage + '\'' +
                ", objectid='" + objectid + '\'' +
                ", reportid='" + reportid + '\'' +
                ", evalprice='" + evalprice + '\'' +
                ", yyflag='" + yyflag + '\'' +
                ", appraisalflag='" + appraisalflag + '\'' +
                ", exprice='" + exprice + '\'' +
                ", note='" + note + '\'' +
                ", confirmflag='" + confirmflag + '\'' +
                ", confirmnote='" + confirmnote + '\'' +
                ", readflag='" + readflag + '\'' +
                ", delflag='" + delflag + '\'' +
                ", assessprice='" + assessprice + '\'' +
                ", assesstotal='" + assesstotal + '\'' +
                ", assessdate='" + assessdate + '\'' +
                ", evaluate_result='" + evaluate_result + '\'' +
                ", sale_hq_time='" + sale_hq_time + '\'' +
                ", sale_hq_value='" + sale_hq_value + '\'' +
                ", rent_hq_time='" + rent_hq_time + '\'' +
                ", rent_hq_value='" + rent_hq_value + '\'' +
                ", saleid='" + saleid + '\'' +
                ", rentid='" + rentid + '\'' +
                ", evaluate_sale_result='" + evaluate_sale_result + '\'' +
                ", saleDealCode='" + saleDealCode + '\'' +
                ", saleTradeId='" + saleTradeId + '\'' +
                ", rentDealCode='" + rentDealCode + '\'' +
                ", rentTradeId='" + rentTradeId + '\'' +
                ", evaluate_rent_result='" + evaluate_rent_result + '\'' +
                ", evaluate_sale_result_time='" + evaluate_sale_result_time + '\'' +
                ", evaluate_rent_result_time='" + evaluate_rent_result_time + '\'' +
                ", gps='" + gps + '\'' +
                ", zpflag=" + zpflag +
                ", companyid='" + companyid + '\'' +
                ", companyname='" + companyname + '\'' +
                ", zxsaleprice='" + zxsaleprice + '\'' +
                ", zxsalename='" + zxsalename + '\'' +
                ", zxrentname='" + zxrentname + '\'' +
                ", zxsaleunit='" + zxsaleunit + '\'' +
                ", zxsaletime='" + zxsaletime + '\'' +
                ", zxrentprice='" + zxrentprice + '\'' +
                ", zxrentunit='" + zxrentunit + '\'' +
                ", zxrenttime='" + zxrenttime + '\'' +
                ", thedate='" + thedate + '\'' +
                ", ctype='" + ctype + '\'' +
                ", username='" + username + '\'' +
                ", numcost='" + numcost + '\'' +
                ", applytime='" + applytime + '\'' +
                ", applycycle='" + applycycle + '\'' +
                ", applyprice='" + applyprice + '\'' +
                ", company='" + company + '\'' +
                '}';
    }

    /**
     * Both static accessors return the same serialVersionUID constant, so callers can use either
     * one.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
