package com.belvetra.housekeeper.entity;

/**
 * 房屋属性的代码表：朝向、装修、建筑类型、结构、产权、用途、付款方式、看房时间、交易类型、身份、行业。
 * Codes are the values the server uses in a term (facecode, int_deco, bldgtype, strucode, proprt,
 * proptype); the String arrays are the labels the spinners show, in enum order.
 */
public class DataType {

	public enum EFace { EAST, SOUTH, WEST, NORTH, SOUTHEAST, NORTHEAST, SOUTHWEST, NORTHWEST, SOUTHNORTH, EASTWEST }

	public enum EDecoration { ROUGH, SIMPLE, MEDIUM, FINE, LUXURY }

	public enum EBuildingType { SLAB, TOWER, SLABTOWER, BUNGALOW, DETACHED, TOWNHOUSE, SEMIDETACHED, STACKED }

	public enum EMeetTime { ANYTIME, WEEKEND, AFTERWORK, APPOINTMENT }

	public enum ETradeType { SALE, LEASE }

	/** 朝向, code = index + 1 */
	public static final String[] FacesStr = { "东", "南", "西", "北", "东南", "东北", "西南", "西北", "南北", "东西" };
	/** 装修, code = index + 1 */
	public static final String[] DecoStr = { "毛坯", "简单装修", "中等装修", "精装修", "豪华装修" };
	/** 发布房源时的装修名称，与 DecoStr 一一对应 */
	public static final String[] DecoStr_csfc = { "毛坯", "简装", "中装", "精装", "豪装" };
	/** 建筑类型, code = index + 1; the last four are the villa types */
	public static final String[] builddingTypeStr = { "板楼", "塔楼", "板塔结合", "平房", "独栋别墅", "联排别墅", "双拼别墅", "叠拼别墅" };
	public static final String[] builddingTypeStrbieshu = { "独栋别墅", "联排别墅", "双拼别墅", "叠拼别墅" };
	private static final int BIESHU_START = 4;
	/** 建筑结构, codes in JIEGOU_CODES */
	public static final String[] JieGouStr = { "钢结构", "钢混结构", "砖混结构", "砖木结构", "框架结构", "框剪结构", "剪力墙结构", "混合结构", "木结构", "简易结构", "其他" };
	private static final int[] JIEGOU_CODES = { 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 99 };
	/** 产权, codes 11..17 and 21..29 in this order */
	public static final String[] QuanShuStr = { "商品房", "经济适用房", "房改房", "集资房", "限价房", "央产房", "私产房",
			"公产房", "使用权房", "小产权房", "自建房", "军产房", "宅基地房", "廉租房", "公租房", "其他" };
	public static final String[] QuanShuStr_csfc = QuanShuStr;
	private static final int[] QUANSHU_CODES = { 11, 12, 13, 14, 15, 16, 17, 21, 22, 23, 24, 25, 26, 27, 28, 29 };
	/** 用途, codes in PROPTYPE_CODES */
	public static final String[] propType = { "住宅", "办公", "商铺" };
	private static final int[] PROPTYPE_CODES = { 11, 21, 22 };
	public static final String[] propRightStr = QuanShuStr;
	public static final String[] Pay_sale_Str = { "一次性付款", "商业贷款", "公积金贷款", "组合贷款" };
	public static final String[] Pay_rent_Str = { "月付", "季付", "半年付", "年付" };
	public static final String[] MeetStr = { "随时看房", "周末看房", "下班后看房", "电话预约" };
	public static final String[] TradeTypeStr = { "出售", "出租" };
	public static final String[] ShenFenStr = { "房产估价师", "土地估价师", "房产经纪人", "其他" };
	public static final String[] HangYeStr = { "房地产", "金融", "银行", "评估", "法律", "政府机关", "建筑", "其他" };

	private static <T> T byIndex(T[] values, int index) {
		return (index >= 0 && index < values.length) ? values[index] : null;
	}

	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code)
				return i;
		}
		return -1;
	}

	// 朝向
	public static EFace getFaceByNumber(int number) {
		return byIndex(EFace.values(), number - 1);
	}

	public static int getFaceNumber(EFace face) {
		return face == null ? 0 : face.ordinal() + 1;
	}

	public static int getFaceStrArrayIndex(EFace face) {
		return face == null ? -1 : face.ordinal();
	}

	public static EFace getFaceByIndex(int index) {
		return byIndex(EFace.values(), index);
	}

	// 装修
	public static String[] getDeco() {
		return DecoStr;
	}

	public static EDecoration getDecorationByNumber(int number) {
		return byIndex(EDecoration.values(), number - 1);
	}

	public static int getDecoNumber(EDecoration deco) {
		return deco == null ? 0 : deco.ordinal() + 1;
	}

	public static int getDecoStrArrayIndex(EDecoration deco) {
		return deco == null ? -1 : deco.ordinal();
	}

	public static EDecoration getDecoByStrArrayIndex(int index) {
		return byIndex(EDecoration.values(), index);
	}

	public static String getDecoDescription(EDecoration deco) {
		return deco == null ? null : DecoStr[deco.ordinal()];
	}

	// 建筑类型：getBuildingTypeByCode 给出的类型值即代码本身，未知代码为 0
	public static int getBuildingTypeByCode(int code) {
		return (code > 0 && code <= builddingTypeStr.length) ? code : 0;
	}

	public static int getBuildingTypeStrIndex(int type) {
		return type - 1;
	}

	public static String getTypeDescription(int type) {
		return type > 0 ? builddingTypeStr[type - 1] : null;
	}

	public static int getBuildingTypeCode(EBuildingType type) {
		return type == null ? 0 : type.ordinal() + 1;
	}

	public static EBuildingType getBuildingTypeByStrIndex(int index) {
		return byIndex(EBuildingType.values(), index);
	}

	public static EBuildingType getBuildingTypeByStrIndexbieshu(int index) {
		return (index >= 0 && index < builddingTypeStrbieshu.length) ? EBuildingType.values()[BIESHU_START + index] : null;
	}

	// 结构
	public static String getJieGouStrByCode(int code) {
		int index = indexOf(JIEGOU_CODES, code);
		return index < 0 ? null : JieGouStr[index];
	}

	// 用途和产权
	public static int getPropType(int code) {
		return indexOf(PROPTYPE_CODES, code) < 0 ? 0 : code;
	}

	public static int getPropTypeIndex(int type) {
		return indexOf(PROPTYPE_CODES, type);
	}

	public static String getPropRightByCode(int code) {
		int index = indexOf(QUANSHU_CODES, code);
		return index < 0 ? null : QuanShuStr[index];
	}

	// 看房时间
	public static EMeetTime getMeetingTimeByStrArrIndex(int index) {
		return byIndex(EMeetTime.values(), index);
	}

	public static String getMeetingTimeDesc(EMeetTime time) {
		return time == null ? "" : MeetStr[time.ordinal()];
	}

	public static ETradeType getTradeTypeByStrArrIndex(int index) {
		return byIndex(ETradeType.values(), index);
	}

	public static String getHangYeByIndex(int index) {
		return byIndex(HangYeStr, index);
	}
}
