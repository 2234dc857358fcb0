/*
 * Groups the enums used for house listings with static helpers that translate them three ways: to
 * a 0-based position in a display string array, to a 1-based server number taken from enum order,
 * or through an int code table where the code's position equals the enum ordinal. Lookups go
 * through byIndex, byNumber and indexOf, which check bounds or membership, so bad input yields
 * null rather than an exception. Enums, string arrays and code arrays are matched purely by
 * position, so reordering or adding a constant must be mirrored in every parallel array.
 */
package com.belvetra.general.Data;

import static com.belvetra.housekeeper.entity.DataType.codeOf;

/**
 * 房源数据的代码表：各属性的枚举、与服务器代码的互相转换和显示用的文字。
 * 朝向、装修、建筑类型、用途和产权的文字和代码取自 com.belvetra.housekeeper.entity.DataType，枚举与其文字表同序；
 * 其他代码按枚举顺序从 1 开始。转换时空值得到 -1，不认识的代码得到 null。
 */
public class DataType {

	public enum ESaleType { SALE, LEASE }

	public enum ERentType { Entire, Roommate }

	public enum EOfferType { Intro, Personal, Developers }

	public enum ESex { Male, Femle }

	/** 朝向 */
	public enum EFace { South, East, West, North, SouthEast, NorthEast, SouthWest, NorthWest, EastWest, SouthNorth }

	/** 装修 */
	public enum EDecoration { Rough, Undecorated, Partial, Simple, Medium, Fine, Luxury }

	/** 建筑类型 */
	public enum EBuildingType { MultiStorey, MidRise, HighRise, Bungalow, Villa, Townhouse, Single, Other }

	/** 用途 */
	public enum EPropType { House, Office, Shop }

	/** 产权 */
	public enum EPropRight { Owned, PurchaseContract, Collective, Reserved, Affordable, Relocation, Mortgaged, UseRight, DirectManaged, SelfManaged, Public, PublicRental, LowRent, PriceLimited, Reform, SelfBuilt }

	/** 看房时间 */
	public enum EMeetTime { Anytime, Weekend, AfterWork, Appointment }

	/** 小区列表的排序 */
	public enum ECommOrderType { DistanceAsc, PriceAsc, PriceDesc, NameAsc }

	/** 房源列表的排序 */
	public enum EOrderType { TimeDesc, PriceAsc, PriceDesc, AreaAsc, AreaDesc }

	/** 租期 */
	public enum ELeaseDate { HalfYear, OneYear, TwoYears, Longer }

	/** 购买能力 */
	public enum EPayAbility { Below50, From50To100, From100To200, Above200 }

	/** 付款方式 */
	public enum EPayment { Monthly, Quarterly, HalfYearly, Yearly }

	/** 到期提醒 */
	public enum ERenewHint { OneWeek, TwoWeeks, OneMonth }

	public static final String[] FacesStr = com.belvetra.housekeeper.entity.DataType.FacesStr;
	public static final String[] DecoStr = com.belvetra.housekeeper.entity.DataType.DecoStr;
	public static final String[] builddingTypeStr = com.belvetra.housekeeper.entity.DataType.builddingTypeStr;
	public static final String[] propType = com.belvetra.housekeeper.entity.DataType.propType;
	public static final String[] propRightStr = com.belvetra.housekeeper.entity.DataType.propRightStr;
	public static final String[] MeetStr = com.belvetra.housekeeper.entity.DataType.MeetStr;
	/**
	 * Each local display table has one entry per constant of the matching enum, in the same order:
	 * ELeaseDate 4, EPayAbility 4, ERenewHint 3.
	 */
	public static final String[] LeaseDateStr = { "半年", "一年", "两年", "两年以上" };
	public static final String[] payabilityStr = { "50万以下", "50-100万", "100-200万", "200万以上" };
	public static final String[] PaymentStr = com.belvetra.housekeeper.entity.DataType.Pay_rent_Str;
	public static final String[] RenewStr = { "提前一周", "提前两周", "提前一个月" };
	/** 出租房源的配套设施 */
	public static final String[] GoodsStr = { "床", "衣柜", "沙发", "桌椅", "电视", "冰箱", "洗衣机", "空调", "热水器", "燃气", "暖气", "宽带" };

	/**
	 * Position i of each table holds the server code of the enum constant with ordinal i; indexOf
	 * searches them linearly.
	 */
	private static final int[] FACE_CODES = com.belvetra.housekeeper.entity.DataType.FACE_CODES;
	private static final int[] DECO_CODES = com.belvetra.housekeeper.entity.DataType.DECO_CODES;
	private static final int[] BUILDING_CODES = com.belvetra.housekeeper.entity.DataType.BUILDING_CODES;
	private static final int[] PROPTYPE_CODES = com.belvetra.housekeeper.entity.DataType.PROPTYPE_CODES;
	private static final int[] PROPRIGHT_CODES = com.belvetra.housekeeper.entity.DataType.QUANSHU_CODES;
	/**
	 * One string per constant of ECommOrderType and EOrderType in declaration order, 4 and 5
	 * entries; a constant added without a code makes getCommOrderCode or getOrderCode throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] COMM_ORDER_CODES = { "distance", "price", "price_desc", "name" };
	private static final String[] ORDER_CODES = { "time_desc", "price", "price_desc", "area", "area_desc" };

	/**
	 * Maps a 1-based number: with EMeetTime, 1 gives Anytime and 4 gives Appointment, while 0,
	 * negatives and 5 give null.
	 */
	private static <T extends Enum<T>> T byNumber(T[] values, int number) {
		return number > 0 && number <= values.length ? values[number - 1] : null;
	}

	/**
	 * Maps a 0-based index; the -1 that indexOf returns for an unknown code therefore becomes
	 * null.
	 */
	private static <T extends Enum<T>> T byIndex(T[] values, int index) {
		return index >= 0 && index < values.length ? values[index] : null;
	}

	private static int index(Enum<?> value) {
		return value == null ? -1 : value.ordinal();
	}

	/**
	 * Inverse of byNumber: Weekend, ordinal 1, becomes 2.
	 */
	private static int number(Enum<?> value) {
		return value == null ? -1 : value.ordinal() + 1;
	}

	/**
	 * Returns the first matching position, so a duplicate code always resolves to the earlier
	 * constant; -1 when the code is absent.
	 */
	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return i;
			}
		}
		return -1;
	}

	// 显示文字表中的序号
	public static EBuildingType getBuildingTypeByStrIndex(int index) {
		return byIndex(EBuildingType.values(), index);
	}

	public static int getBuildingTypeStrIndex(EBuildingType type) {
		return index(type);
	}

	public static EDecoration getDecoByStrArrayIndex(int index) {
		return byIndex(EDecoration.values(), index);
	}

	public static int getDecoStrArrayIndex(EDecoration deco) {
		return index(deco);
	}

	public static EFace getFaceByIndex(int index) {
		return byIndex(EFace.values(), index);
	}

	public static ELeaseDate getLeaseDateByArrayIndex(int index) {
		return byIndex(ELeaseDate.values(), index);
	}

	public static int getLeaseDateArrayIndex(ELeaseDate date) {
		return index(date);
	}

	public static EMeetTime getMeetingTimeByStrArrIndex(int index) {
		return byIndex(EMeetTime.values(), index);
	}

	public static int getMeetTimeArrayIndex(EMeetTime time) {
		return index(time);
	}

	public static EPayAbility getPayabilityFromStrIndex(int index) {
		return byIndex(EPayAbility.values(), index);
	}

	public static int getPayAbilitStrArrIndex(EPayAbility ability) {
		return index(ability);
	}

	public static EPayment getPaymentByStrArrayIndex(int index) {
		return byIndex(EPayment.values(), index);
	}

	public static int getPaymentStrArrayIndex(EPayment payment) {
		return index(payment);
	}

	public static EPropRight getPropRightByStrIndex(int index) {
		return byIndex(EPropRight.values(), index);
	}

	public static int getPropTypeStrIndex(EPropRight right) {
		return index(right);
	}

	public static EPropType getPropTypeByStrIndex(int index) {
		return byIndex(EPropType.values(), index);
	}

	public static int getPropTypeIndex(EPropType type) {
		return index(type);
	}

	public static ERenewHint getRenewByStrArrayIndex(int index) {
		return byIndex(ERenewHint.values(), index);
	}

	public static int getRenewStrArrayIndex(ERenewHint hint) {
		return index(hint);
	}

	public static String getSaleTypeString(ESaleType type) {
		return type == ESaleType.SALE ? "forsale" : (type == ESaleType.LEASE ? "lease" : null);
	}

	public static EFace getFaceByNumber(int number) {
		// A number missing from FACE_CODES gives null; a present one gives the EFace at the same
		// position.
		return byIndex(EFace.values(), indexOf(FACE_CODES, number));
	}

	public static int getFaceNumber(EFace face) {
		return codeOf(FACE_CODES, face);
	}

	public static int getFaceStrArrayIndex(EFace face) {
		return index(face);
	}

	public static EDecoration getDecorationByNumber(int number) {
		return byIndex(EDecoration.values(), indexOf(DECO_CODES, number));
	}

	public static int getDecoNumber(EDecoration deco) {
		return codeOf(DECO_CODES, deco);
	}

	public static String getDecoDescription(EDecoration deco) {
		// Reads DecoStr at the ordinal, so DecoStr needs at least one entry per EDecoration
		// constant.
		return deco == null ? null : DecoStr[deco.ordinal()];
	}

	public static EBuildingType getBuildingTypeByCode(int code) {
		return byIndex(EBuildingType.values(), indexOf(BUILDING_CODES, code));
	}

	public static int getBuildingTypeCode(EBuildingType type) {
		return codeOf(BUILDING_CODES, type);
	}

	public static EMeetTime getMeetingTimeByCode(int code) {
		// Meeting times have no code table: the server code is the 1-based enum position.
		return byNumber(EMeetTime.values(), code);
	}

	public static int getMeetingTimeCode(EMeetTime time) {
		return number(time);
	}

	public static EPropType getPropType(int code) {
		return byIndex(EPropType.values(), indexOf(PROPTYPE_CODES, code));
	}

	public static int getPropTypeNumber(EPropType type) {
		return codeOf(PROPTYPE_CODES, type);
	}

	public static EPropRight getPropRightByCode(int code) {
		return byIndex(EPropRight.values(), indexOf(PROPRIGHT_CODES, code));
	}

	public static int getPropRightCode(EPropRight right) {
		return codeOf(PROPRIGHT_CODES, right);
	}

	public static String getCommOrderCode(ECommOrderType type) {
		return type == null ? null : COMM_ORDER_CODES[type.ordinal()];
	}

	public static String getOrderCode(EOrderType type) {
		return type == null ? null : ORDER_CODES[type.ordinal()];
	}

	/**
	 * 把以 splite 分隔的配套设施名称转为 GoodsStr 中的序号；不认识的名称被忽略。
	 */
	public static int[] getGoodsArray(String goods, String splite) {
		// Null or empty input gives null, while input with no recognised names gives an empty
		// array.
		if (goods == null || goods.length() == 0) {
			return null;
		}
		// Pattern.quote makes the separator literal, so characters such as | or . split as
		// themselves; with no separator the whole string is one name.
		String[] names = splite == null || splite.length() == 0 ? new String[] { goods } : goods.split(java.util.regex.Pattern.quote(splite));
		int[] indexes = new int[names.length];
		int count = 0;
		// Example: "床, 空调,x" split on "," gives 床, " 空调" and x; after trimming 床 matches 0 and 空调
		// matches 7, x is skipped, and the result is [0, 7].
		for (String name : names) {
			for (int i = 0; i < GoodsStr.length; i++) {
				if (GoodsStr[i].equals(name.trim())) {
					indexes[count++] = i;
					break;
				}
			}
		}
		// indexes is sized for every name, so it is cut down to the count actually matched;
		// repeated names are kept.
		int[] result = new int[count];
		System.arraycopy(indexes, 0, result, 0, count);
		return result;
	}
}
