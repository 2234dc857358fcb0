/*
 * Label arrays come from the choice adapter's tables minus slot 0; the structure and
 * property-right labels are filled from StringToolkit in a static block at class load. Enums map
 * to labels and codes through their ordinal, so each enum's order must match its arrays. Server
 * codes map back by a linear search of the matching code array. Unknown codes and out-of-range
 * indexes give null, -1 or 0 depending on the method. codeOf and the description methods, however,
 * index by ordinal without a bounds check.
 */
package com.belvetra.housekeeper.entity;

import static com.belvetra.housekeeper.adapter.InputChoiceItemsAdapter.*;

import com.belvetra.housekeeper.util.StringToolkit;

import java.util.Arrays;

/**
 * 房屋属性的代码表：朝向、装修、建筑类型、结构、产权、用途、付款方式、看房时间、交易类型、身份、行业。
 * Codes are the values the server uses in a term (facecode, int_deco, bldgtype, strucode, proprt,
 * proptype); the String arrays are the labels the spinners show, in enum order. Words and codes are the
 * first commit's: the home screen's choices (InputChoiceItemsAdapter, without its "暂不选" slot) and
 * StringToolkit's structure and property-right names; the *_CODES arrays give each label's code.
 * com.belvetra.general.Data.DataType uses these tables.
 */
public class DataType {

	/**
	 * Order must follow FacesStr and FACE_CODES, because codeOf and getFaceByIndex index them by
	 * ordinal.
	 */
	public enum EFace { SOUTH, EAST, WEST, NORTH, SOUTHEAST, NORTHEAST, SOUTHWEST, NORTHWEST, EASTWEST, SOUTHNORTH }

	public enum EDecoration { ROUGH, UNDECORATED, PARTIAL, SIMPLE, MEDIUM, FINE, LUXURY }

	public enum EBuildingType { MULTISTOREY, MIDRISE, HIGHRISE, BUNGALOW, VILLA, TOWNHOUSE, SINGLE, OTHER }

	public enum EMeetTime { ANYTIME, WEEKEND, AFTERWORK, APPOINTMENT }

	public enum ETradeType { SALE, LEASE }

	/** 朝向 */
	public static final String[] FacesStr = Arrays.copyOfRange(displays_chx, 1, displays_chx.length);
	/**
	 * Cut from the same start as FacesStr, so label i and code i stay paired with ordinal i.
	 */
	public static final int[] FACE_CODES = Arrays.copyOfRange(ids_chx, 1, ids_chx.length);
	/** 装修 */
	public static final String[] DecoStr = Arrays.copyOfRange(displays_zhxchd, 1, displays_zhxchd.length);
	public static final int[] DECO_CODES = Arrays.copyOfRange(ids_zhxchd, 1, ids_zhxchd.length);
	/** 发布房源时的装修名称（发布时直接发送所选名称） */
	public static final String[] DecoStr_csfc = { "毛坯", "简装", "中装", "精装", "豪装" };
	/** 建筑类型; 别墅 and 联体别墅 are the villa types */
	public static final String[] builddingTypeStr = Arrays.copyOfRange(displays_jzhlx, 1, displays_jzhlx.length);
	public static final int[] BUILDING_CODES = Arrays.copyOfRange(ids_jzhlx, 1, ids_jzhlx.length);
	/**
	 * Position of the first villa label in builddingTypeStr, which is also VILLA's ordinal; the
	 * villa sub-list is this entry and the next.
	 */
	private static final int BIESHU_START = 4;
	public static final String[] builddingTypeStrbieshu = Arrays.copyOfRange(builddingTypeStr, BIESHU_START, BIESHU_START + 2);
	/** 建筑结构, in JieGouSpinner's code order */
	private static final int[] JIEGOU_CODES = { 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 99 };
	/**
	 * Sized to the code table and filled by the static block, so label i belongs to
	 * JIEGOU_CODES[i].
	 */
	public static final String[] JieGouStr = new String[JIEGOU_CODES.length];
	/** 产权, in QuanShuSpinner's code order */
	public static final int[] QUANSHU_CODES = { 11, 12, 13, 14, 15, 16, 17, 21, 22, 23, 24, 25, 26, 27, 28, 29 };
	public static final String[] QuanShuStr = new String[QUANSHU_CODES.length];
	/**
	 * The same array as QuanShuStr and propRightStr, not a copy, so a write through any of the
	 * three names shows in all of them.
	 */
	public static final String[] QuanShuStr_csfc = QuanShuStr;

	static {
		// Runs once at class load. It uses only fields declared above it, as Java's textual
		// initialisation order requires.
		for (int i = 0; i < JIEGOU_CODES.length; i++)
			JieGouStr[i] = StringToolkit.getCurrentSel(JIEGOU_CODES[i]);
		for (int i = 0; i < QUANSHU_CODES.length; i++)
			QuanShuStr[i] = StringToolkit.getQuanshuSel(QUANSHU_CODES[i]);
	}

	/** 用途, codes in PROPTYPE_CODES */
	public static final String[] propType = { "住宅", "办公", "商铺" };
	/**
	 * Paired by index with propType, so code 21 belongs to the second label.
	 */
	public static final int[] PROPTYPE_CODES = { 11, 21, 22 };
	public static final String[] propRightStr = QuanShuStr;
	public static final String[] Pay_sale_Str = { "一次性付款", "商业贷款", "公积金贷款", "组合贷款" };
	public static final String[] Pay_rent_Str = { "月付", "季付", "半年付", "年付" };
	public static final String[] MeetStr = { "随时看房", "周末看房", "下班后看房", "电话预约" };
	public static final String[] TradeTypeStr = { "出售", "出租" };
	public static final String[] ShenFenStr = { "房产估价师", "土地估价师", "房产经纪人", "其他" };
	public static final String[] HangYeStr = { "房地产", "金融", "银行", "评估", "法律", "政府机关", "建筑", "其他" };

	private static <T> T byIndex(T[] values, int index) {
		// Bounds-checked lookup: a negative index, such as -1 from indexOf, gives null instead of
		// throwing.
		return (index >= 0 && index < values.length) ? values[index] : null;
	}

	/**
	 * Linear search in which the first match wins; -1 means the code is not in the table.
	 */
	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code)
				return i;
		}
		return -1;
	}

	/** The value whose label has this code, or null */
	public static <T> T byCode(T[] values, int[] codes, int code) {
		// For example, byCode(EFace.values(), FACE_CODES, c) finds c at position i and returns
		// EFace.values()[i]; an unknown c gives -1 and so null.
		return byIndex(values, indexOf(codes, code));
	}

	/** The code of the value's label; -1 for null */
	public static int codeOf(int[] codes, Enum<?> value) {
		// A non-null value whose ordinal is beyond the end of codes throws rather than returning
		// -1.
		return value == null ? -1 : codes[value.ordinal()];
	}

	// 朝向
	public static EFace getFaceByNumber(int number) {
		return byCode(EFace.values(), FACE_CODES, number);
	}

	public static int getFaceNumber(EFace face) {
		return codeOf(FACE_CODES, face);
	}

	public static int getFaceStrArrayIndex(EFace face) {
		// The label index is the ordinal itself, or -1 for null.
		return face == null ? -1 : face.ordinal();
	}

	public static EFace getFaceByIndex(int index) {
		return byIndex(EFace.values(), index);
	}

	// 装修
	public static String[] getDeco() {
		// Returns the shared array itself, so a write by a caller changes it for every user.
		return DecoStr;
	}

	public static EDecoration getDecorationByNumber(int number) {
		return byCode(EDecoration.values(), DECO_CODES, number);
	}

	public static int getDecoNumber(EDecoration deco) {
		return codeOf(DECO_CODES, deco);
	}

	public static int getDecoStrArrayIndex(EDecoration deco) {
		return deco == null ? -1 : deco.ordinal();
	}

	public static EDecoration getDecoByStrArrayIndex(int index) {
		return byIndex(EDecoration.values(), index);
	}

	public static String getDecoDescription(EDecoration deco) {
		// Null stays null; any other value gives the label at its ordinal.
		return deco == null ? null : DecoStr[deco.ordinal()];
	}

	// 建筑类型：getBuildingTypeByCode 给出的类型值即代码本身，未知代码为 0
	public static int getBuildingTypeByCode(int code) {
		// Validates rather than converts: a known code comes back unchanged and any other code
		// gives 0.
		return indexOf(BUILDING_CODES, code) < 0 ? 0 : code;
	}

	public static int getBuildingTypeStrIndex(int type) {
		// Index into builddingTypeStr for selecting a spinner item, or -1 when the code is
		// unknown.
		return indexOf(BUILDING_CODES, type);
	}

	public static String getTypeDescription(int type) {
		return byCode(builddingTypeStr, BUILDING_CODES, type);
	}

	public static int getBuildingTypeCode(EBuildingType type) {
		return codeOf(BUILDING_CODES, type);
	}

	public static EBuildingType getBuildingTypeByStrIndex(int index) {
		return byIndex(EBuildingType.values(), index);
	}

	public static EBuildingType getBuildingTypeByStrIndexbieshu(int index) {
		// Maps the villa-only list's index to an enum by adding BIESHU_START; for example, index 1
		// gives ordinal 5, TOWNHOUSE. Indexes outside 0–1 give null.
		return (index >= 0 && index < builddingTypeStrbieshu.length) ? EBuildingType.values()[BIESHU_START + index] : null;
	}

	// 结构
	public static String getJieGouStrByCode(int code) {
		return byCode(JieGouStr, JIEGOU_CODES, code);
	}

	// 用途和产权
	public static int getPropType(int code) {
		// Same validate-only rule as for building types: code 21 returns 21, while code 30 returns
		// 0.
		return indexOf(PROPTYPE_CODES, code) < 0 ? 0 : code;
	}

	public static int getPropTypeIndex(int type) {
		return indexOf(PROPTYPE_CODES, type);
	}

	public static String getPropRightByCode(int code) {
		// An unknown code gives null.
		return byCode(QuanShuStr, QUANSHU_CODES, code);
	}

	// 看房时间
	public static EMeetTime getMeetingTimeByStrArrIndex(int index) {
		return byIndex(EMeetTime.values(), index);
	}

	public static String getMeetingTimeDesc(EMeetTime time) {
		// Null gives an empty string here, unlike the other description lookups, which return
		// null.
		return time == null ? "" : MeetStr[time.ordinal()];
	}

	public static ETradeType getTradeTypeByStrArrIndex(int index) {
		return byIndex(ETradeType.values(), index);
	}

	public static String getHangYeByIndex(int index) {
		return byIndex(HangYeStr, index);
	}
}
