/*
 * Static string and formatting helpers with no shared state: they assemble HTTP query parameters,
 * hash text to uppercase MD5 hex, parse numbers with fallback defaults, format byte sizes, dates,
 * numbers and addresses, and fill Android text views and bundles. Several helpers are built from
 * the others. getFormatedFileLengthString trims every size string, getMonth supplies the 1-based
 * month to each date formatter, and spliteText feeds the typed array parsers. getEstateSizeUIText
 * collects display labels for a property from getFloorText, getCurrentSel, getQuanshuSel and the
 * DataType lookups. Most methods return null, an empty string or a caller default on null input
 * rather than throwing.
 */
package com.belvetra.housekeeper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.DataType;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.ixlezo.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**字符串操作工具箱*/
@SuppressLint("SimpleDateFormat")
public class StringToolkit 
{
	/**添加post参数*/
	public static NameValuePair addPostParam(String name, String value, ArrayList<NameValuePair> paramList) 
	{
		// Both checks return null before any pair is built, so a blank name or value is neither
		// returned nor added to the list; callers can pass optional fields without testing them
		// first.
		if ((name == null) || (name.length() == 0)) return null;
		
		if ((value == null) || (value.length() == 0)) return null;
		
		// When paramList is null the pair is still created and returned, so the method also works
		// as a plain factory.
		BasicNameValuePair result = new BasicNameValuePair(name, value);
		if (paramList != null) 
		{
			paramList.add(result);
		}
		
		return result;
	}
	
	/**
	 * The value is appended without URL encoding; use getHtmlGetParamUrlEncoder when it may
	 * contain reserved characters. The result always starts with "&", for example ("id","7") gives
	 * "&id=7".
	 */
	public static String getHtmlGetParam(String name, String value)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if ((value == null) || (value.length() == 0)) return "";
		
		return "&" + name + "=" + value;
	}
	
	/**
	 * Uses the one-argument URLEncoder.encode, which encodes with the platform default charset;
	 * for example ("q","a b") gives "&q=a+b".
	 */
	public static String getHtmlGetParamUrlEncoder(String name, String value)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if ((value == null) || (value.length() == 0)) return "";
		
		return "&" + name + "=" + URLEncoder.encode(value);
	}
	
	/**
	 * excludeValue acts as a sentinel meaning not set. For example, ("page", 0, 0) yields "" while
	 * ("page", 3, 0) yields "&page=3".
	 */
	public static String getHtmlGetParam(String name, int value, int excludeValue)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if (value == excludeValue) return "";
		
		return "&" + name + "=" + value;
	}
	
	/**
	 * Emits the pair only when value is strictly greater than excludeValue, so equal or smaller
	 * values (for example 0 with a threshold of 0) produce an empty string.
	 */
	public static String getHtmlGetParamBiggerThandNum(String name, int value, int excludeValue)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if (value <= excludeValue) return "";
		
		return "&" + name + "=" + value;
	}
	
	/**
	 * Float version of the strict greater-than filter; the number is written with Java
	 * float-to-string rules, so 2 prints as "2.0".
	 */
	public static String getHtmlGetParamBiggerThandNum(String name, float value, float excludeValue)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if (value <= excludeValue) return "";
		
		return "&" + name + "=" + value;
	}	
	
	/**
	 * No value filter: every int, including 0 and negatives, is emitted whenever the name is
	 * non-empty.
	 */
	public static String getHtmlGetParam(String name, int value)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		return "&" + name + "=" + value;
	}
	
	public static String getHtmlGetParam(String name, float value)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		return "&" + name + "=" + value;
	}
	
	/**
	 * The sentinel comparison is exact float equality, so only a value bit-equal to excludeValue
	 * is suppressed.
	 */
	public static String getHtmlGetParam(String name, float value, float excludeValue)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if (value == excludeValue) return "";
		
		return "&" + name + "=" + value;
	}
	
	public static String getHtmlGetEncodeParam(String name, String value)
	{
		if ((name == null) || (name.length() == 0)) return "";
		
		if ((value == null) || (value.length() == 0)) return "";
		
		return "&" + name + "=" + URLEncoder.encode(value);	
	}
	
	/**
	 * Builds the whole parameter string from a map. Each entry becomes "&key=value". Empty strings
	 * and values of any type not handled below are skipped, which includes null values. Entry
	 * order follows HashMap iteration and is not guaranteed.
	 */
	public static String getHtmlGetParam(HashMap<String,Object> paramHashMap, boolean isGet)
	{
		// A null or empty map returns null, while a map whose entries are all skipped returns the
		// empty string.
		if ((paramHashMap == null) || (paramHashMap.isEmpty())) return null;
		
		StringBuffer tempBuffer = new StringBuffer();

		Map.Entry<String, Object> set;
		Iterator<Map.Entry<String, Object>> iterator;
		String key;
		Object value;
		iterator = paramHashMap.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			set = iterator.next();
			key = set.getKey();
			value  = set.getValue();
			
			// The instanceof chain decides which entries are written. For example, {a:"x", n:3}
			// gives "&a=x&n=3" in some order, with the numbers printed by the buffer's own
			// primitive formatting.
			if (value instanceof String) 
			{
				String strValue = (String)value;
				
				if (strValue.length() != 0) 
				{
					tempBuffer.append("&");
					tempBuffer.append(key).append("=");
					tempBuffer.append(strValue);
				}
			}
			else if (value instanceof Integer) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Integer)value).intValue());
			}	
			else if (value instanceof Short) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Short)value).shortValue());
			}	
			else if (value instanceof Byte) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Byte)value).byteValue());
			}
			else if (value instanceof Long) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Long)value).longValue());
			}	
			else if (value instanceof Float) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Float)value).floatValue());
			}	
			else if (value instanceof Double) 
			{
				tempBuffer.append("&");
				tempBuffer.append(key).append("=");
				tempBuffer.append(((Double)value).doubleValue());
			}	
		}
		
		//检查buffer有效性
		if ((tempBuffer.length() == 0) || (isGet == false)) 
		{
			// For POST bodies, or when nothing was appended, the buffer is returned as is, so a
			// POST string keeps its leading "&".
			return tempBuffer.toString();
		}
		
		// For GET the first character, always the "&" of the first pair, is swapped for "?",
		// turning "&a=x&n=3" into "?a=x&n=3".
		tempBuffer.replace(0, 1, "?");
		return tempBuffer.toString();
	}
	
	/**
	 * Hashes text with MD5 and returns 32 uppercase hex characters. Null gives null and an empty
	 * string gives "" without hashing. text.getBytes() uses the platform default charset, so
	 * non-ASCII text hashes differently under different defaults.
	 */
	public static String getMD5String(String text)
	{
		//检查text有效性
		if (text == null) return null;
		
		if (text.length() == 0) return "";
		
		try 
		{
			char[] base16Dig = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			byte[] be = md.digest();
			int total = be.length;
			// Each digest byte becomes two hex characters, so the capacity is twice the byte
			// count: 16 bytes give 32 characters.
			StringBuilder base16 = new StringBuilder(total << 1);
			for (int i = 0; i < total; i++) 
			{
				// The high nibble is written before the low one; a byte of 0xAB masks to 0xA0,
				// shifts to 10 and becomes "A", then 0x0B becomes "B".
				base16.append(base16Dig[(be[i] & 0xF0) >>> 4]).append(base16Dig[be[i] & 0x0F]);
			}
			return base16.toString();
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		//上面已经处理过异常，基本上不会走到这里
		return "";
	}
	
	/**
	 * Same hashing, but only the first byteCount digest bytes are rendered. For example, byteCount
	 * 4 gives 8 hex characters, anything at or above 16 gives the full 32, and zero or a negative
	 * count gives "". Unlike the one-argument form, an empty text is hashed.
	 */
	public static String getMD5String(String text, int byteCount)
	{
		//检查text有效性
		if (text == null) return null;
	
		int i;
		try 
		{
			char[] base16Dig = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			byte[] be = md.digest();
			
			int total = be.length;
			int count = total;
			// Clamps to the 16-byte MD5 digest length so the loop never indexes past the array.
			if (count > byteCount) count = byteCount;
			
			StringBuilder base16 = new StringBuilder(count << 1);
			for (i = 0; i < count; i++) 
			{
				base16.append(base16Dig[(be[i] & 0xF0) >>> 4]).append(base16Dig[be[i] & 0x0F]);
			}
			return base16.toString();
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		//上面已经处理过异常，基本上不会走到这里
		return "";
	}
	
	/**处理字符串中的bom字符*/
	public static String trimBomFromUTF8(String text) 
	{
		if (text == null) return null;
		
		try 
		{
			// The comparison works on the UTF-8 bytes of the text, and a text whose encoding is
			// shorter than three bytes is returned as a copy unchanged.
			byte[] bomBytes = text.getBytes("UTF-8");
			char[] bom_UTF8 = new char[] { 239, 187, 191 };
			int i;

			if (bomBytes.length < bom_UTF8.length)
			{
				return new String(text);
			}

			// 检查bom字符
			for (i = 0; i < bom_UTF8.length; i++) 
			{
				// The loop stops at the first mismatch, so i reaches three only when all three
				// leading bytes compare equal, and only then is the offset set to skip them.
				if (bomBytes[i] != bom_UTF8[i])
					break;
			}

			int leng = bomBytes.length;
			int offset = (i == bom_UTF8.length) ? bom_UTF8.length: 0;

			// Transform and retun string without BOM
			String str = new String(bomBytes, offset, leng - offset);

			// 检查bom头
			int index = str.indexOf(0xfeff);
			// Any U+FEFF character found in the decoded text is treated as a BOM, and everything
			// up to and including its first occurrence is dropped, wherever it sits.
			if (index != -1) 
			{
				str = str.substring(index + 1);
			}
			return str;
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		return new String(text);
	}
	
	/**去掉xml的头信息*/
	public static String removeXmlVersionInfo(String data)
	{
		//检查data有效性
		if (data == null) return null;
		
		// Cuts everything up to and including the first "?>", which removes an XML declaration
		// such as <?xml ...?>. Text without "?>" is left whole.
		int index = data.indexOf("?>");
		if (index != -1) 
		{
			data = data.substring(index + "?>".length());
		}
		
		//去掉开头的换行
		if (data.startsWith("\n")) 
		{
			// Only one leading line break is removed, either "\n" or "\r\n", so a blank line after
			// the declaration leaves a second break in place.
			data = data.substring(1);
		}
		else if (data.indexOf("\r\n") == 0) 
		{
			data = data.substring(2);
		}
		return data;
	}
	
	/**
	 * 对字符串中间部分进行掩码
	 * @param text      要操作的字符串
	 * @param mask      掩码字符串
	 * @param byteCount 掩码字符数量
	 * */
	public static String getMaskString(String text, String mask, int byteCount) 
	{
		//检查字符串有效性
		if (text == null) return null;
		
		// A non-positive count returns the text untouched, and a count larger than the text is
		// clamped so every character gets masked.
		if (byteCount <= 0) return text;
		
		int length = text.length();
		if (byteCount >= length) 
		{
			byteCount = length;
		}
		
		StringBuffer buffer = new StringBuffer();
        // The masked block is centred, with any odd remainder going to the tail. For example,
        // "abcdefghijk" (11 chars) with mask "*" and count 4 gives count (11-4)>>1 = 3, so the
        // result is "abc****hijk".
        int count = (length - byteCount) >> 1;
        buffer.append(text.substring(0, count));
        for (int i = 0; i < byteCount; i++) 
        {
        	// mask is appended once per hidden character, so a multi-character mask makes the
        	// result longer than the input.
        	buffer.append(mask);
		}
        
        buffer.append(text.substring(count + byteCount));
        return buffer.toString();
	}
	
	/**根据文件大小，自动转为以规定单位显示*/
	public static String getStandardFileLengthStr(double fileLength)
	{
		// Divides by successive powers of 1024 and uses the first unit whose quotient is below
		// 1024. For example, 1536 gives 1.5 and "1.5KB", and 1000 stays "1000B" because "1000.0"
		// loses its ".0" in formatting.
		if (fileLength < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(fileLength)) + "B";
		}
		
		double temp = fileLength / 1024;
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "KB";
		}
		
		temp = fileLength / Math.pow(1024, 2);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "MB";
		}
		
		temp = fileLength / Math.pow(1024, 3);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "GB";
		}
		
		temp = fileLength / Math.pow(1024, 4);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "TB";
		}
		
		temp = fileLength  / Math.pow(1024, 5);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "PB";
		}
		
		temp = fileLength / Math.pow(1024, 6);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "EB";
		}
		
		temp = fileLength  / Math.pow(1024, 7);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "ZB";
		}
		
		temp = fileLength  / Math.pow(1024, 8);
		if (temp < 1024) 
		{
			return getFormatedFileLengthString(String.valueOf(temp)) + "YB";
		}

		// Values reaching 1024 YB or more fall through every branch and produce an empty string.
		return "";
	}
	
	/**格式化长度数字格式,只保留两位小数，如果是整数则不显示*/
	public static String getFormatedFileLengthString(String str)
	{
		if (str == null) return "";
		
		if (str.length() == 0) return "";
		
		StringBuffer resultBuffer = new StringBuffer("");
		int i = str.indexOf(".");
		if (i == -1) //说明是整数
		{
			resultBuffer.append(str);
		}
		else 
		{
			String pre = str.substring(0, i);
			String suffix = str.substring(i + 1);
			resultBuffer.append(pre);
			
			if (suffix.length() > 2)
			{
				suffix = suffix.substring(0, 2);
			}
			// Only a fractional part of exactly "0" or "00" is dropped; "10" is kept, so "4.10"
			// prints as "4.10".
			if (!suffix.equals("0") && !suffix.equals("00")) //不等于0/00才拼接
			{
				resultBuffer.append(".").append(suffix);//连接小数点后面的内容
			}
		}
		
		return resultBuffer.toString();
	}

	/**
	 * 根据文件大小，自动转为以规定单位显示
	 * @param dataLength 要计算的数据长度
	 * @param unit       单位
	 */
	public static String getStandardFileLengthStr(double dataLength, EnumDataSizeUnit unit)
	{
		//检查单位有效性
		if (unit == null) return getStandardFileLengthStr(dataLength);
		
		StringBuffer resultBuffer = new StringBuffer();
		String strUnit = "";
		int n = 0;
		
		if (unit == EnumDataSizeUnit.BYTE) 
		{
			strUnit = "B";
		}
		else if (unit == EnumDataSizeUnit.KBYTE) 
		{
			n = 1;
			strUnit = "KB";
		}
		else if (unit == EnumDataSizeUnit.MBYTE) 
		{
			n = 2;
			strUnit = "MB";
		}
		else if (unit == EnumDataSizeUnit.GBYTE) 
		{
			n = 3;
			strUnit = "GB";
		}
		else if (unit == EnumDataSizeUnit.TBYTE) 
		{
			n = 4;
			strUnit = "TB";
		}
		else if (unit == EnumDataSizeUnit.PBYTE) 
		{
			n = 5;
			strUnit = "PB";
		}
		else if (unit == EnumDataSizeUnit.EBYTE) 
		{
			n = 6;
			strUnit = "EB";
		}
		else if (unit == EnumDataSizeUnit.ZBYTE) 
		{
			n = 7;
			strUnit = "ZB";
		}
		else if (unit == EnumDataSizeUnit.YBYTE) 
		{
			n = 8;
			strUnit = "YB";
		}
		
		// n stays 0 for BYTE, so the division by 1024^0 leaves the value unchanged.
		String str = String.valueOf(dataLength / Math.pow(1024, n));
		resultBuffer.append(getFormatedFileLengthString(str)).append(strUnit);
		return resultBuffer.toString();
	}
	
	/**数据大小单位*/
	public enum EnumDataSizeUnit
	{
		BYTE,//字节
		KBYTE,//k
		MBYTE,//M
		GBYTE,//G
		TBYTE,//T
		PBYTE,//P
		EBYTE,//E
		ZBYTE,//Z
		YBYTE,//Y
	}
	
	/**
	 * 保留小数点后指定位数,剩下的舍去
	 * @param floatPointNum:要保留的小数点后面的位数
	 * */
	public static String getLimitedPointFloatString(float value, int floatPointNum)
	{
		String strFloat = Float.toString(value);
		int i = strFloat.lastIndexOf(".");
		// Float.toString output without a dot, such as "NaN" or "Infinity", is returned as is.
		if (i == -1) 
		{
			return strFloat;
		}
		
		if (floatPointNum <= 0) 
		{
			return strFloat;
		}
		
		StringBuffer tempBuffer = new StringBuffer();
		tempBuffer.append(strFloat.substring(0, i + 1));
		
		String suffixString = strFloat.substring(i + 1);
		if (floatPointNum >= suffixString.length()) 
		{
			tempBuffer.append(suffixString);
		}
		else 
		{
			tempBuffer.append(suffixString.substring(0, floatPointNum));
		}
		
		return tempBuffer.toString();
	}
	
	public static boolean getBooleanFromStr(String boolText,boolean defaultValue)
	{
		if (boolText == null || boolText.length() == 0) 
		{
			return defaultValue;
		}
		
		try 
		{
			// "1" and "0" are handled first because Boolean.parseBoolean treats any text other
			// than a case-insensitive "true" as false, which would turn "1" into false.
			if (boolText.equals("1")) 
			{
				return true;
			}
			else if (boolText.equals("0")) 
			{
				return false;
			}
			
			return Boolean.parseBoolean(boolText);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return defaultValue;
	}
	
	/**
	 * 从字符串中获取int型数据
	 * 
	 * @param valueText
	 *            字符串
	 * @param radix
	 *            进制
	 * 
	 * @param defaultValue
	 *            异常情况的默认值
	 * */
	public static int getIntegerFromString(String valueText, int radix,int... defaultValue)
	{
		int result = 0;

		try 
		{
			if (valueText == null || valueText.length() == 0) 
			{
				if (defaultValue != null && defaultValue.length > 0) 
				{
					result = defaultValue[0];
				}
			}
			else 
			{
				result = Integer.parseInt(valueText.replaceAll("[,]", ""),radix);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();

			if (defaultValue != null && defaultValue.length > 0) 
			{
				result = defaultValue[0];
			}
		}

		return result;
	}

	/**
	 * 从字符串中获取short型数据
	 * 
	 * @param valueText
	 *            字符串
	 * @param radix
	 *            进制
	 * 
	 * @param defaultValue
	 *            异常情况的默认值
	 * */
	public static short getShortFromString(String valueText, int radix,int... defaultValue)
	{
		short result = 0;

		try 
		{
			if (valueText == null || valueText.length() == 0) 
			{
				if (defaultValue != null && defaultValue.length > 0) 
				{
					result = (short) defaultValue[0];
				}
			}
			else 
			{
				result = Short.parseShort(valueText.replaceAll("[,]", ""),radix);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();

			if (defaultValue != null && defaultValue.length > 0) 
			{
				result = (short) defaultValue[0];
			}
		}

		return result;
	}
	
	/**
	 * 从字符串中获取byte型数据
	 * 
	 * @param valueText
	 *            字符串
	 * @param radix
	 *            进制
	 * 
	 * @param defaultValue
	 *            异常情况的默认值
	 * */
	public static byte getByteFromString(String valueText, int radix,byte... defaultValue)
	{
		byte result = 0;
		
		try 
		{
			if (valueText == null || valueText.length() == 0) 
			{
				if (defaultValue != null && defaultValue.length > 0) 
				{
					result = defaultValue[0];
				}
			}
			else 
			{
				result = Byte.parseByte(valueText.replaceAll("[,]", ""),radix);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();

			if (defaultValue != null && defaultValue.length > 0) 
			{
				result = defaultValue[0];
			}
		}

		return result;
	}

	/**从字符串中获取float型数据*/
	public static float getFloatFromString(String valueText,float... defaultValue)
	{
		float result = 0;

		try 
		{
			if (valueText == null || valueText.length() == 0) 
			{
				if (defaultValue != null && defaultValue.length > 0) 
				{
					result = defaultValue[0];
				}
			}
			else 
			{
				result = Float.parseFloat(valueText.replaceAll("[,]", "").trim());
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if (defaultValue != null && defaultValue.length > 0) 
			{
				result = defaultValue[0];
			}
		}

		return result;
	}
	
	/**
	 * 从字符串中获取double型数据
	 * */
	public static double getDoubleFromString(String valueText,double... defaultValue)
	{
		double result = 0;

		try 
		{
			if (valueText == null || valueText.length() == 0) 
			{
				if (defaultValue != null && defaultValue.length > 0) 
				{
					result = defaultValue[0];
				}
			}
			else 
			{
				result = Double.parseDouble(valueText);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if (defaultValue != null && defaultValue.length > 0) 
			{
				result = defaultValue[0];
			}
		}

		return result;
	}

	/**对字符串进行中文排序*/
	public static void SortCHSString(List<String> KeywordPY)
	{
		//检查列表有效性
		if (KeywordPY == null) return;
		
		Collections.sort(KeywordPY, new Comparator<String>() 
		{
			// The collator is created once per sort call and reused by every comparison the sort
			// makes.
			Collator myCollator = Collator.getInstance(Locale.CHINA);
			
			@Override
			public int compare(String obj1, String obj2) 
			{
				// The collator result is folded to -1, 0 or 1; ties keep their original relative
				// order because Collections.sort is stable.
				int i = myCollator.compare(obj1, obj2);
				if (i < 0) 
				{
					return -1;
				}
				if (i > 0) 
				{
					return 1;
				}
				
				return 0;
			}
		});
	}
	
	/**获取节点的属性值集合*/
	public static HashMap<String, String> getXmlAttributeValues(Node node)
	{
		if (node == null) return null;
		
		NamedNodeMap attrs = null;
		attrs = node.getAttributes();
		HashMap<String, String> attValues = new HashMap<String, String>();
		
		if (attrs != null) 
		{
			int len = attrs.getLength();
			Node tempNode;
			
			for (int i = 0; i < len; i++) 
			{
				tempNode = attrs.item(i);
				
				if (tempNode != null) 
				{
					attValues.put(tempNode.getNodeName(), tempNode.getNodeValue());
				}
			}
		}
		
		return attValues;
	}

   	/**将指定进制的字符串转化为长长整数*/
	public static long getLongFromString(String value, int radix)
	{
		long result = 0;
		
		try 
		{
			result = Long.parseLong(value, radix);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;
	}
	
	/**将指定进制的字符串转化为长长整数*/
	public static long getLongFromString(String value, int radix, long... defaultValue)
	{
		//检查字符串有效性
		if (Util.isEmpty(value)) return 0;
		//转为长整型
		
		long result = 0;
		
		try 
		{
			result = Long.parseLong(value, radix);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			//检查默认值
			if (defaultValue != null && defaultValue.length > 0) 
			{
				return defaultValue[0];
			}
		}

		return result;
	}

	/**字符串的URL编码*/
	public static String UrlEncode(String value)
	{
		if (value != null) 
		{
			return URLEncoder.encode(value);
		}

		return null;
	}

	/**由数组生成字符串*/
	public static String createString(byte[] bytesArr, String enCode)
	{
		if (bytesArr == null) return null;
		
		try 
		{
			String result;
			if (enCode != null) 
			{
				result = new String(bytesArr, enCode);
			}
			else 
			{
				result = new String(bytesArr);
			}

			return result;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**生成多重颜色的文本*/
	public static SpannableStringBuilder getMultyColorText(String[] multyText,int[] colorArr,int[] styleArr)
	{
		//检查要检测的文本集合
		if (multyText == null) return null;

		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		//检查颜色和风格数组
		int len = multyText.length;
		int cntLen;
		// pos is the start offset of the next segment in the builder and advances only by appended
		// lengths. For example, texts {"A","","BC"} place "BC" at 1..3, while it still uses index
		// 2 of the colour and style arrays.
		int pos = 0;
		int tgLen; 
		
		if (colorArr == null) 
		{
			cntLen = 0;
		}
		else 
		{
			cntLen = colorArr.length;
		}

		/**风格数组长度*/
		int styleLen;
		if (styleArr == null) 
		{
			styleLen = 0;
		}
		else 
		{
			styleLen = styleArr.length;
		}
		for (int i = 0; i < len; i++) 
		{
			// Null and empty entries are skipped without moving pos, so spans never cover a
			// zero-length range.
			if (multyText[i] == null) continue;
			
			tgLen = multyText[i].length();
			if (tgLen == 0) continue;
			
			builder.append(multyText[i]);
			//有没有给风格和颜色
			if ((i < cntLen) || (i < styleLen)) 
			{
				//指定风格
				if ((i < styleLen) && (styleArr[i] != -1)) 
				{
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from
					// inheriting the style or colour.
					builder.setSpan(new StyleSpan(styleArr[i]), pos, pos + tgLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				//指定颜色
				if ((i<cntLen)&&(colorArr[i] !=-1)) 
				{
					builder.setSpan(new ForegroundColorSpan(colorArr[i]), pos, pos + tgLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			pos+=tgLen;
		}
		
		return builder;
	}
	
	/**设置edittext*/
	public static void setEditText(String value,TextView editText,String... defaultValue)
	{
		//检查控件有效性
		if (editText == null) return;
		
		/**是否给默认值*/
		if ((value == null) || (value.length() == 0)) 
		{
			if (defaultValue != null && defaultValue.length > 0 && defaultValue[0] != null) 
			{
				editText.setText(defaultValue[0]);
			}
			else 
			{
				editText.setText("");
			}
		}
		else
		{
			editText.setText(value);
		}
	}
		
	/**设置edittext,如果value小于minValue,就设置为""*/
	public static void setEditText(long value,TextView editText,long... minValue)
	{
		//检查控件有效性
		if (editText == null) return;
		
		// Without a minimum the value is always shown. With one, values below minValue[0] clear
		// the view, so passing 0 hides negatives but still shows 0.
		if (minValue == null || minValue.length <= 0) 
		{
			editText.setText(Long.toString(value));
		}
		else if (value< minValue[0]) 
		{
			editText.setText("");
		}
		else 
		{
			editText.setText(Long.toString(value));
		}
	}
	
	/**设置edittext,如果value小于minValue,就设置为""*/
	public static void setEditTextDouble(double value,TextView editText,double... minValue)
	{
		//检查控件有效性
		if (editText == null) return;
		
		// Same rule as the long overload; the text comes from Double.toString, so 3 shows as
		// "3.0".
		if (minValue == null || minValue.length <= 0) 
		{
			editText.setText(Double.toString(value));
		}
		else if (value < minValue[0]) 
		{
			editText.setText("");
		}
		else 
		{
			editText.setText(Double.toString(value));
		}
	}
	
	/**大于0的数字才显示，否则为空,小数的格式*/
	public static void  setEditTextBiggerThanZero(double value,TextView view,int decimals,String strDefault)
	{
		//检查控件有效性
		if (view == null) return;
		
		// A null default is treated as "" so non-positive values always blank or replace the text.
		String strText = strDefault;
		if (strDefault == null) 
		{
			strText = "";
		}
		
		if (value <= 0) 
		{
			view.setText(strText);
		}
		else 
		{
			String formatString;
			if (decimals > 0) 
			{
				// The format string is built at runtime; decimals 2 gives "%.2f", so 3.456 shows
				// as "3.46" with rounding. A non-positive count uses "%f", which prints six
				// decimals. String.format follows the default locale.
				formatString = "%."+decimals+"f";
			}
			else 
			{
				formatString="%f";
			}
				
			view.setText(String.format(formatString, value));
		}
	}
	
	/**大于0的数字才显示，否则为空*/
	public static void  setEditTextBiggerThanZero(int value,TextView view,String strDefault)
	{
		//检查控件有效性
		if (view == null) return;
		
		String strText = strDefault;
		if (strDefault == null) 
		{
			strText = "";
		}
		
		if (value <= 0) 
		{
			view.setText(strText);
		}
		else 
		{
			view.setText(Integer.toString(value));
		}
	}
	
	/**获取文本编辑框的文本*/
	public static String getEditText(TextView editText)
	{
		if (editText == null) return null;
		
		return editText.getText().toString();
	}
	
	/**向bundle添加字符串数据*/
	public static void putStringToBundle(String keyWord,String value,Bundle bundle)
	{
		//检查数据包的有效性
		if (bundle == null) return;

		// A blank key is ignored, while a blank value removes the key, so a bundle never holds an
		// empty string under a key set through this method.
		if ((keyWord == null) || (keyWord.length() == 0)) return;
		
		if ((value == null) || (value.length() == 0)) 
		{
			bundle.remove(keyWord);
		}
		else 
		{
			bundle.putString(keyWord, value);
		}
	}
	
	/**根据格式化Calendar的text*/
	public static Calendar convertTextToCalender(String szText, String 
			szTextFormat,Calendar cal) throws Exception
	{
		// Parse errors from SimpleDateFormat propagate to the caller. When cal is given it is
		// updated in place and returned, otherwise a new current-locale Calendar is returned.
		SimpleDateFormat sdf = new SimpleDateFormat(szTextFormat); 
		Date date = sdf.parse(szText);
		
		if (cal == null) 
		{
			cal= Calendar.getInstance();
		}
		
		cal.setTime(date);
		return cal;
	}
	
	/**获取日期新式字符串*/
	public static String getDateTimeString(String separate)
	{
		// Produces the current local time as year, month and day joined by the separator (default
		// "/"), then a space and zero-padded HH:mm:ss, for example "2024/03/05 09:07:02".
		StringBuffer tgBuffer = new StringBuffer();
		if ((separate == null) || (separate.length() == 0)) 
		{
			separate ="/";
		}
		
		Calendar calendar = Calendar.getInstance();
		tgBuffer.append(calendar.get(Calendar.YEAR)).append(separate);
		// Calendar.MONTH is zero-based, so getMonth converts it to 1..12 before padding.
		int month = getMonth(calendar);
		if (month < 10) 
		{
			tgBuffer.append("0");
		}
			
		tgBuffer.append(month).append(separate);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(day).append(" ");
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		/**小于10,先添加一个0,再添加小时*/
		if (hours < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(hours).append(":");
		int minutes = calendar.get(Calendar.MINUTE);
		/**小于10,先添加一个0,再添加分钟*/
		if (minutes < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(minutes).append(":");
		int second = calendar.get(Calendar.SECOND);
		/**小于10,先添加一个0,再添加秒钟*/
		if (second < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(second);
		return tgBuffer.toString();
	}
	
	/**根据时间戳生成日期文本*/
	public static String getDateStr(long timeMills,String separate)
	{
		//检查时间的有效性
		if (timeMills <= 0) return null;
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTimeInMillis(timeMills);
		return getDateStr(dateTime, separate);
	}
	
	/**直接拿Calender生成date文本*/
	public static String getDateStr(Calendar calendar,String separate)
	{
		StringBuffer tgBuffer = new StringBuffer();
		if ((separate== null) || (separate.length() == 0)) 
		{
			separate = "/";
		}
		
		// A null calendar formats today, and the output has no time part, for example
		// "2024/03/05".
		if (calendar == null) 
		{
			calendar = Calendar.getInstance();
		}
		
		tgBuffer.append(calendar.get(Calendar.YEAR)).append(separate);
		int month = getMonth(calendar);
		if (month < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(month).append(separate);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(day);
		return tgBuffer.toString();
	}
	
	/**获取日期新式字符串*/
	public static String getDateStr(String separate)
	{
		StringBuffer tgBuffer = new StringBuffer();
		if ((separate == null) || (separate.length() == 0)) 
		{
			separate = "/";
		}
		
		Calendar calendar = Calendar.getInstance();
		tgBuffer.append(calendar.get(Calendar.YEAR)).append(separate);
		int month = getMonth(calendar);
		/**小于10，先添加0*/
		if (month < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(month).append(separate);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(day);
		return tgBuffer.toString();
	}
	
	/**根据时间毫秒数转为日期文本*/
	public static  String convertTimeMillsToDateTimeStr(long mills, String separate)
	{
		if ((separate == null) || (separate.length() == 0)) 
		{
			separate ="/";
		}
		
		StringBuffer tgBuffer =new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		
		// Interprets mills in the device's default time zone, so the same value prints different
		// clock times on devices set to different zones.
		calendar.setTimeInMillis(mills);
		tgBuffer.append(calendar.get(Calendar.YEAR)).append(separate);
		int month = getMonth(calendar);
		if (month < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(month).append(separate);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(day).append(" ");
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		/**小于10,先添加一个0,再添加小时*/
		if (hours < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(hours).append(":");
		int minutes = calendar.get(Calendar.MINUTE);
		/**小于10,先添加一个0,再添加分钟*/
		if (minutes < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(minutes).append(":");
		int second = calendar.get(Calendar.SECOND);
		/**小于10,先添加一个0,再添加秒钟*/
		if (second < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(second);
		return tgBuffer.toString();
	}
	
	/**根据时间毫秒数转为日期文本*/
	public static  String convertTimeMillsToDateStr(long mills,String separate)
	{
		if ((separate == null) || (separate.length() == 0)) 
		{
			separate = "/";
		}
		
		StringBuffer tgBuffer =new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(mills);
		tgBuffer.append(calendar.get(Calendar.YEAR)).append(separate);
		int month = getMonth(calendar);
		/**小于10,先添加一个0*/
		if (month < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(month).append(separate);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(day);
		return tgBuffer.toString();
	}
	
	/**根据时间毫秒数转为时间文本*/
	public static  String convertTimeMillsToTimeStr(long mills)
	{
		StringBuffer tgBuffer =new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(mills);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		/**小于10,先添加一个0,再添加小时*/
		if (hours < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(hours).append(":");
		int minutes = calendar.get(Calendar.MINUTE);
		/**小于10,先添加一个0,再添加分钟*/
		if (minutes < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(minutes).append(":");
		int second = calendar.get(Calendar.SECOND);
		/**小于10,先添加一个0,再添加秒钟*/
		if (second < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(second);
		return tgBuffer.toString();
	}
	
	/**获取时间新式字符串*/
	public static String getTimeString()
	{
		StringBuffer tgBuffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		/**小于10,先添加一个0,再添加小时*/
		if (hours < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(hours).append(":");
		int minutes =calendar.get(Calendar.MINUTE);
		if (minutes < 10) 
		{
			tgBuffer.append("0");
		}
		
		tgBuffer.append(minutes).append(":");
		int second = calendar.get(Calendar.SECOND);
		if (second < 10) 
		{
			tgBuffer.append("0");
		}
		tgBuffer.append(second);

		return tgBuffer.toString();
	}
	
	/**自定义获取月份函数*/
	public static  int getMonth(Calendar calendar)
	{
		// Maps the zero-based Calendar.MONTH to a 1-based month, for example 0 to 1 and 11 to 12.
		// Any value without a case yields -1, and a null calendar means the current month.
		if (calendar == null) 
		{
			calendar = Calendar.getInstance();
		}
		int month;
		switch (calendar.get(Calendar.MONTH)) 
		{
		case 0:
			month = 1;
			break;
		case 1:
			month = 2;
			break;
		case 2:
			month = 3;
			break;
		case 3:
			month = 4;
			break;
		case 4:
			month = 5;
			break;
		case 5:
			month = 6;
			break;
		case 6:
			month = 7;
			break;
		case 7:
			month = 8;
			break;
		case 8:
			month = 9;
			break;
		case 9:
			month = 10;
			break;
		case 10:
			month = 11;
			break;
		case 11:
			month = 12;
			break;
		case 12:
			month = 13;
			break;
		default:
			month = -1;
			break;
		}

		return month;
	}

	/**将包含指定符号的字符串进行分解*/
	public static String[] spliteText(String text, String tag)
	{
		//检查字符串有效性
		if (text == null) return null;

		Vector<String> dataArr = new Vector<String> ();

		// Without a tag the whole text becomes a single element, even an empty text.
		if ((tag == null) || (tag.length() == 0)) 
		{
			dataArr.add(text);
		}
		else 
		{
			int i = 0;
			int j = text.indexOf(tag);
			int len = text.length();
			String val;

			while (j != -1) {
				val = text.substring(i, j);
				if (val.length() != 0) 
				{
					dataArr.add(val);
				}

				// i moves past the tag; if that reaches the end of the text the loop stops, so a
				// trailing tag adds no empty piece.
				i = j + tag.length();
				j = text.indexOf(tag, i);

				if (i >= len) 
				{
					break;
				}
			}

			// Whatever follows the last tag is added as the final element.
			if (i < len) 
			{
				val = text.substring(i);
				dataArr.add(val);
			}
		}

		if (dataArr.isEmpty()) 
		{
			return null;
		}

		String[] result = new String[dataArr.size()];
		dataArr.toArray(result);
		return result;
	}

	/**将字符串数组用分隔符组合成字符串*/
	public static String combineStrArrayToString(String[] dataArr, String 
			tag){
		// A single-element array is returned directly without touching tag, an empty array yields
		// "", and null elements are appended as the text "null".
		if (dataArr == null) return null;
		
		int len = dataArr.length;
		if (len == 1) 
		{
			return dataArr[0];
		}
		
		StringBuffer buffer = new StringBuffer();
		if (tag == null) 
		{
			tag = "";
		}
		
		for (int i = 0; i < len; i++) 
		{
			buffer.append(dataArr[i]);
			if (i != len - 1) 
			{
				buffer.append(tag);
			}
		}
		
		return buffer.toString();
	}
	
	/**将包含指定符号的float类型字符串进行分解
	 * @param separator:读取float数字的分割符号*/
	public static float[] spliteTextToFloatArr(String text, String separator, 
			float defValue) {
		//分解字符串
		String[] dataArr = spliteText(text, separator);
		if (dataArr == null) return null;
		//替换各数据成为float数据
		int i;
		int len = dataArr.length;
		float[] resultArr = new float[len];
		
		for (i = 0; i < len; i++) 
		{
			resultArr[i] = getFloatFromString(dataArr[i], defValue);
		}
		
		return resultArr;
	}
	
	/**将包含指定符号的double类型字符串进行分解
	 * @param separator:读取double数字的分割符号*/
	public static double[] spliteTextToDoubleArr(String text, String separator, 
			double defValue) {
		//分解字符串
		String[] dataArr = spliteText(text, separator);
		if (dataArr == null) return null;
		//替换各数据成为double数据
		int i;
		int len = dataArr.length;
		double[] resultArr = new double[len];
		
		for (i = 0; i < len; i++) 
		{
			resultArr[i] = getDoubleFromString(dataArr[i], defValue);
		}
		
		return resultArr;
	}
	
	/**将包含指定符号的int类型字符串进行分解
	 * @param separator:读取int数字的分割符号*/
	public static int[] spliteTextToIntegerArr(String text, String separator, 
			int radix, int defValue) {
		//分解字符串
		String[] dataArr = spliteText(text, separator);
		if (dataArr == null) return null;
		//替换各数据成为int数据
		int i;
		int len = dataArr.length;
		int[] resultArr = new int[len];
		
		for (i = 0; i < len; i++) 
		{
			resultArr[i] = getIntegerFromString(dataArr[i], radix, defValue);
		}
		
		return resultArr;
	}
	
	/**将包含指定符号的short类型字符串进行分解
	 * @param separator:读取short数字的分割符号*/
	public static short[] spliteTextToShortArr(String text, String separator, 
			int radix, int defValue) {
		//分解字符串
		String[] dataArr = spliteText(text, separator);
		if (dataArr == null) return null;
		//替换各数据成为short数据
		int i;
		int len = dataArr.length;
		short[] resultArr = new short[len];
		
		for (i = 0; i < len; i++) 
		{
			resultArr[i] = getShortFromString(dataArr[i], radix, defValue);
		}
		
		return resultArr;
	}
	
	/**将int数组组合成为字符串*/
	public static String convertIntegerArrToString(int[] dataArr,String 
			separator, int radix){
		// Numbers are written in the given radix without a prefix; for example, [255, 16] with ","
		// and radix 16 gives "ff,10". An empty array yields "".
		if (dataArr == null) return null;
		int len = dataArr.length;
		int realLen = len - 1;
		
		if (separator == null) separator = "";
			
		if (len == 1) 
		{
			return Integer.toString(dataArr[0], radix);
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i =0;i<len;i++)
		{
			buffer.append(Integer.toString(dataArr[i], radix));
			if (i != realLen) 
			{
				buffer.append(separator);
			}
		}
		
		return buffer.toString();
	}
	
	/**将short数组组合成为字符串*/
	public static String convertShortArrToString(short[] dataArr,String 
			separator){
		// Always decimal; a null separator joins the values with nothing between them.
		if (dataArr == null) return null;
		int len = dataArr.length;
		int realLen = len - 1;
		
		if (separator == null) separator = "";
			
		if (len == 1) 
		{
			return Short.toString(dataArr[0]);
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i =0;i<len;i++)
		{
			buffer.append(dataArr[i]);
			if (i != realLen) 
			{
				buffer.append(separator);
			}
		}
		
		return buffer.toString();
	}
	
	/**将float数组组合成为字符串*/
	public static String convertFloatArrToString(float[] dataArr, String 
			separator, int radix) {
		//检查数组有效性
		if (dataArr == null) return null;
		
		int len = dataArr.length;
		int realLen = len - 1;
		
		if (separator == null) separator = "";
			
		if (len == 1) 
		{
			// Only radix 16 changes the output, to Java's hex float form such as "0x1.8p1" for
			// 3.0; any other radix prints decimal text.
			if (radix == 16) 
			{
				return Float.toHexString(dataArr[0]);
			}
			
			return Float.toString(dataArr[0]);
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i =0;i<len;i++)
		{
			if (radix == 16) 
			{
				buffer.append(Float.toHexString(dataArr[i]));
			}
			else 
			{
				buffer.append(dataArr[i]);
			}
			
			if (i != realLen) 
			{
				buffer.append(separator);
			}
		}
		
		return buffer.toString();
	}
	
	/**将double数组组合成为字符串*/
	public static String convertDoubleArrToString(double[] dataArr, String 
			separator, int radix) {
		//检查数组有效性
		if (dataArr == null) return null;
		
		// Same rules as the float joiner, using Double.toHexString for radix 16 and
		// Double.toString otherwise.
		int len = dataArr.length;
		int realLen = len - 1;
		
		if (separator == null) separator = "";
			
		if (len == 1) 
		{
			if (radix == 16) 
			{
				return Double.toHexString(dataArr[0]);
			}
			
			return Double.toString(dataArr[0]);
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i =0;i<len;i++)
		{
			if (radix == 16) 
			{
				buffer.append(Double.toHexString(dataArr[i]));
			}
			else 
			{
				buffer.append(dataArr[i]);
			}
			
			if (i != realLen) 
			{
				buffer.append(separator);
			}
		}
		
		return buffer.toString();
	}
	
	/**将md5密码串拆分开*/
	public static String spliteMD5Password(String password)
	{
		//检查密码有效性
		if ((password == null) || (password.length() < 24)) return null;
		
		String temp = password.substring(8, 24);
		StringBuffer tgBuffer = new StringBuffer();
		tgBuffer.append(temp.subSequence(8, temp.length()));
		tgBuffer.append(temp.subSequence(0, 8));
		
		return tgBuffer.toString();
	}
	
	/**判断字符串内是否包含字符*/
	public static boolean isContainsCharacter(String test)
	{
		//检查字符串有效性
		if (test == null) return false;
		
		int length = test.length();
		if (length == 0) return false;
		/**检查是否存在非数字*/
		for (int i = 0; i < length; i++) 
		{
			char ch = test.charAt(i);
			// Any character outside ASCII '0'..'9' counts, so "12a", "-1" and "1.5" all return
			// true, and only all-digit text returns false.
			if ((ch<'0') || (ch>'9')) return true;
		}
		
		return false;
	}
	
	/**比较判断两个字符串是否相同*/
	public static boolean stringEquals(String stringFirst, String stringSecond)
	{
		//检查字符串有效性
		if (stringFirst == null) 
		{
			// Two nulls compare equal; a single null never equals a string.
			return (stringSecond == null);
		}
		
		if (stringSecond == null) return false;
		
		return stringFirst.equals(stringSecond);
	}
	
	/**比较判断两个字符串数组是否相同*/
	public static boolean stringsEquals(Collection<String> stringsOne, 
			Collection<String> stringsTwo)
	{
		//检查字符串有效性
		if (stringsOne == null) 
		{
			if (stringsTwo == null) 
				return true;
			
			return false;
		}

		if (stringsTwo == null) 
			return false;
		
		// The first pass requires both collections to hold the same distinct strings. The final
		// equals then applies the collection's own rule, so two lists holding the same elements in
		// different orders return false.
		HashMap<String, String> strMap = new HashMap<String,String>();
		//遍历所有字符串
		for (String string : stringsOne) 
		{
			strMap.put(string, string);
		}
		
		for (String string : stringsTwo) 
		{
			if (strMap.remove(string)== null) 
			{
				return false;
			}
		}
		
		if (!strMap.isEmpty()) return false;
		
		return stringsOne.equals(stringsTwo);
	}
	
	/**比较判断两个字符串数组是否相同*/
	public static boolean StringsEquals(String[] stringsOne, String[] stringsTwo)
	{	
		//检查字符串有效性
		if (stringsOne == null) 
		{
			return (stringsTwo == null);
		}

		if (stringsTwo == null) 
			return false;
		
		//长度不等更要退出
		int len = stringsOne.length;
		// Arrays of different length differ at once; otherwise elements are compared pairwise with
		// null-aware equality.
		if (len != stringsTwo.length) return false;
		
		for (int i = 0; i < len; i++) 
		{
			if (!stringEquals(stringsOne[i], stringsTwo[i])) 
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**获取房间文本*/
	public static String getRoomText(int bldgbedroom, int bldlivingroom, int bldgbathroom, 
			int bldgbuffroom) {
		/**把数量和单位拼在一起，如果为0,则不显示*/		
		StringBuffer buffer = new StringBuffer();
		if (bldgbedroom > 0) 
		{
			buffer.append(bldgbedroom + "室");
		}
		if (bldlivingroom > 0) 
		{
			buffer.append(bldlivingroom + "厅");
		}
		return buffer.toString();
	}
	
	/**获取楼层文本*/
	public static String getFloorText(int curfloor, int floorcnt,boolean noUnknown,String... sufix) {
		// Nothing is written when both numbers are 0 or less. For example, (5, 18) gives "5/18楼",
		// (18, 18) gives "18楼" because the total is written only when it exceeds the current
		// floor, and (0, 18, false) gives "-/18楼".
		StringBuffer buffer = new StringBuffer();
		if ((curfloor > 0) || (floorcnt > 0)) 
		{
			if (curfloor == 0) 
			{
				// With noUnknown true, an unknown current floor is left out instead of shown as
				// "-/"; for example, (0, 18, true) gives "18楼".
				if (!noUnknown) 
				{
					buffer.append("-/");
				}
			}
			else if (floorcnt > curfloor) 
			{
				buffer.append(curfloor).append("/");
			}
			else 
			{
				buffer.append(curfloor);
			}

			String strFloor = "楼";
			// The first non-null suffix replaces the default floor suffix; getEstateSizeUIText
			// passes "层".
			if (sufix != null && sufix.length > 0 && sufix[0] != null) 
			{
				strFloor = sufix[0];
			}
			
			if (floorcnt == 0) 
			{
				if (!noUnknown) 
				{
					buffer.append("-");
				}
			}
			else if (floorcnt > curfloor) 
			{
				buffer.append(floorcnt);
			}
			
			// The suffix is only added after some number or placeholder, so a result never
			// consists of the suffix alone.
			if (buffer.length() != 0) 
			{
				buffer.append(strFloor);
			}
		}
		
		return buffer.toString();
	}
	
    /**
     * Collects display labels for the estate's AssessParam in a fixed order: use, floor, area,
     * building type, rooms, facing, structure, decoration, build year and property right. Missing
     * or unknown items are skipped rather than shown blank. context must be non-null since it is
     * dereferenced without a check, and the method returns null when no label was produced.
     */
    public static String[] getEstateSizeUIText(Context context,EstateInfo estateInfo)
    {
    	//检查Estate有效性
    	if ((estateInfo == null)||(estateInfo.getTerm() == null)) return null;
    	//获取资源
    	Resources resources = context.getResources();
    	
    	//获取AccessParam的term
    	AssessParam term = estateInfo.getTerm();
    	Vector<String> dataArr = new Vector<String>();
    	String tmpString ;
    	int buildYear;
    	
    	//添加用途
    	if (term.getProptype() == 11) 
		{
			// Use codes 11, 21 and 22 each add a label; any other code adds none. Code 11 also
			// selects the room wording further down.
			dataArr.add("住宅");
		}
		else if (term.getProptype() == 21) 
		{
			dataArr.add("办公");
		}
		else if (term.getProptype() == 22) 
		{
			dataArr.add("商铺");
		}
    	
    	//添加楼层信息
		tmpString = getFloorText(term.getFloor(), term.getHeight(), true, "层");
		if (tmpString.length() != 0) 
		{
			dataArr.add(tmpString);
		}
		
		//拼接面积字段
		if (term.getBldgarea() > 0) 
		{
			// "###.####" keeps up to four decimals and drops trailing zeros, so an area of 89.50
			// prints as "89.5" before the unit string from resources.
			DecimalFormat format = new DecimalFormat("###.####"); 
			
			String areaStr = format.format(term.getBldgarea());
			dataArr.add(areaStr + " "	+ resources.getString(R.string.unitsize));
		}
		
		tmpString = DataType.getTypeDescription(DataType.getBuildingTypeByCode(term.getBldgtype()));
		if (tmpString != null) 
		{
			dataArr.add(tmpString);
		}
		
		//拼接房间字段
		tmpString = "";
		// Use code 11 describes rooms by bedroom and living-room counts; every other use code
		// describes them by bedroom and bathroom counts.
		if (term.getProptype() == 11) 
		{
			if (term.getBr() > 0)
			{
				tmpString += term.getBr() + "室";
			}
			if (term.getLr() > 0)
			{
				tmpString += term.getLr() + "厅";
			}
		}
		else 
		{
			if (term.getBr() > 0)
			{
				tmpString += term.getBr() + "间";
			}
			if (term.getBa() > 0)
			{
				tmpString += term.getBa() + "卫";
			}
		}
        
        if (!Util.isEmpty(tmpString)) 
        {
			dataArr.add(tmpString);
		}

		int face = DataType.getFaceStrArrayIndex(DataType.getFaceByNumber(term.getFacecode()));
		// The facing index is range-checked against DataType.FacesStr, so an index outside the
		// array adds no label instead of throwing.
		if ((face >= 0) && (face < DataType.FacesStr.length)) 
		{
			tmpString = DataType.FacesStr[face];
		}
		else 
		{
			tmpString = null;
		}
		
		if (tmpString != null) 
		{
			dataArr.add(tmpString);
		}
		
		// getCurrentSel returns "" for codes it does not map, and the emptiness check then skips
		// that label.
		tmpString = getCurrentSel(term.getStrucode());
		if (!Util.isEmpty(tmpString)) 
		{
			dataArr.add(tmpString);
		}
		
		tmpString = DataType.getDecoDescription(DataType.getDecorationByNumber(Util.pareInt(term.getInt_deco())));
		if (tmpString != null) 
		{
			dataArr.add(tmpString);
		}
		
		buildYear = term.getBuildyear();
		tmpString = null;
		if (buildYear > 0) 
		{
			tmpString = buildYear + "";			
		}
		
		// A build year of 0 or less is treated as unknown and adds no label.
		if (buildYear > 0) 
		{
			dataArr.add(buildYear + "年");		
		}

		tmpString = getQuanshuSel(term.getProprt());
		if (!Util.isEmpty(tmpString)) 
		{
			dataArr.add(tmpString);
		}
		
		//处理结束
		if (dataArr.isEmpty()) 
		{
			return null;
		}
		
		String[] resuultArr = new String[dataArr.size()];
		dataArr.toArray(resuultArr);
		return resuultArr;
    }
	
	/**剔除重复的字符串*/
	public static Vector<String> trimRepeatedStrings(Vector<String> stringVector)
	{
		//检查字符串有效性
		if (stringVector == null) return null;
		
		Vector<String> resultVector = new Vector<String>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		//遍历各子字符串列表,添加不重复的字符串列表用于返回
		for (String string : stringVector) 
		{
			if (!hashMap.containsKey(string)) 
			{
				hashMap.put(string, string);
				resultVector.add(string);
			}
		}
		
		return resultVector;
	}
	
	/**向objectoutputstream写入字符串*/
	public static void writeStringToObjuectOutputStream(String value,ObjectOutputStream outputStream) throws Exception
	{
		//检查字符串有效性
		if (value == null) 
		{
			// Null is written as "", since writeUTF cannot take null; reading it back with
			// readStringFromObjectInpuStream returns the caller's default.
			outputStream.writeUTF("");
		}
		else 
		{
			outputStream.writeUTF(value);
		}
	}
	
	/**从objectinputstream读取字符串*/
	public static String readStringFromObjectInpuStream(ObjectInputStream inputStream,String defaultValue) throws Exception
	{
		// Calls must mirror the write order on the stream. An empty string read back is replaced
		// by defaultValue, so null and "" cannot be told apart after a round trip.
		String result = inputStream.readUTF();
		//检查result有效性
		if (result.equalsIgnoreCase("") || result.length() < 1) 
		{
			return defaultValue;
		}
		
		return result;
	}
	
	/**某一字符串是否为空*/
	public static boolean isStringEmpty(String string)
	{
		//检查字符串有效性
		if (string == null) return true;
		
		return string.length() == 0;
	}
	
	/**输出异常描述内容*/
	public static String dumpExceptionString(Exception e,boolean needStackInfo)
	{
		if (e == null)	return null;

		// The first line is "ClassName: message". With needStackInfo each stack frame follows on
		// its own line prefixed with "at: ".
		StringBuffer sbBuffer = new StringBuffer(e.getClass().getName()+ ": " + e.getMessage());
		if (needStackInfo) 
		{
			sbBuffer.append("\n");
			
			StackTraceElement[] stackTrace = e.getStackTrace();
			for (StackTraceElement element : stackTrace)
			{
				sbBuffer.append("at: ");
				sbBuffer.append(element.toString());
				sbBuffer.append("\n");
			}
		}

		return sbBuffer.toString();
	}

	/**
	 * Keeps only the text before the first occurrence of split; for example, "abc#def" with "#"
	 * gives "abc". Text without split, or a blank split, is returned unchanged.
	 */
	public static String trimText(String text, String split)
	{
		if (text == null) return null;
		
		if (text.length() == 0) return text;
		
		if ((split == null) || (split.length() == 0)) return text;
		
		int index = text.indexOf(split);
		if (index != -1) 
		{
			text = text.substring(0, index);
		}
		
		return text;
	}
	
	/**得到格式化后的地址*/
	public static String getFormatedAddress(String province, String city,
			String district, String addr) 
	{
		StringBuffer addrBuffer = new StringBuffer();
		// Equal non-null province and city are written once as the city, for a city whose province
		// name is the same. Otherwise province and city are written separately. Each part gets its
		// suffix character only when it does not already contain it.
		if ((stringEquals(province, city)) && (province != null) && (city != null)) 
		{
			addrBuffer.append(city);
			if ((city.indexOf("市") == -1)) 
			{
				addrBuffer.append("市");
			}
		}
		else 
		{
			if ((province != null) && (province.length() != 0)) 
			{
				addrBuffer.append(province);
				if (province.indexOf("省") == -1)
				{
					addrBuffer.append("省");
				}
			}
					
			if ((city != null) && (city.length() != 0)) 
			{
				addrBuffer.append(city);
				if (city.indexOf("市") == -1) 
				{
					addrBuffer.append("市");
				}
			}
		}

		if ((district != null) && (district.length() != 0)) 
		{
			addrBuffer.append(district);
			if (district.indexOf("区") == -1) 
			{
				addrBuffer.append("区");
			}
		}

		if ((addr != null) && (addr.length() != 0)) 
		{
			addrBuffer.append(addr);
		}
		
		return addrBuffer.toString();
	}
	
	/**得到当前日期和某一个日期距离过去时间*/
	public static String getDateDistanceStr(Calendar calendar,String separate)
    {
		Calendar nowTim = Calendar.getInstance();

		// The difference is taken in whole seconds, so a calendar in the future or within the
		// current second returns "". Less than a minute ago shows "0分钟前".
		long distanceSec = (nowTim.getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
		if (distanceSec <= 0) 
		{
			return "";
		}
		
		// Integer division picks the coarsest unit. For example, 5400 seconds has 0 days and 1
		// hour, giving "1小时前". From 7 days on, the plain date from getDateStr is returned instead.
		int distanceDay = (int)(distanceSec / (24 * 60 * 60));
		if (distanceDay < 1) 
		{
			int distanceHour = (int)(distanceSec / (60 * 60));
			int distanceMin = (int)(distanceSec / 60);
			if (distanceHour <= 0) 
			{
				return distanceMin + "分钟前";	
			}
			else 
			{
				return distanceHour + "小时前";	
			}
		}
		else if (distanceDay < 7) 
		{
			return distanceDay + "天前";	
		}
		else 
		{
			return getDateStr(calendar,separate);
		}
    }
	
	public static String getFormatedNumber(int value, boolean equalZeroSkip)
	{
		if ((value == 0) && (equalZeroSkip)) 
		{
			return null;
		}
		
		// Formatter writes through the stream with UTF-8, and "%,d" groups digits by the default
		// locale, so 1234567 typically becomes "1,234,567". Any failure falls back to "0".
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try 
		{
			new Formatter(outputStream, "UTF-8").format("%,d", value).flush();
			String result = outputStream.toString("UTF-8");
			outputStream.close();
			return result;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return "0";
	}
	
	/**获取格式化的小数，格式化符号为","*/
	public static String getFormatedDouble(double value, boolean equalZeroSkip,int... floatPart)
	{
		if ((value == 0) && (equalZeroSkip)) 
		{
			return null;
		}
		
		/**保留小数点后面的位数*/
		int floatCnt = 2;
		// Two decimals are used unless floatPart supplies a count. A value of exactly 0 with
		// equalZeroSkip returns null before any formatting.
		if (floatPart != null && floatPart.length > 0) 
		{
			floatCnt = floatPart[0];
		}
		
		String valueStr = String.format("%,."+floatCnt+"f", value);
		/**先判断strValue的结尾是不是0,而且这个值是否是浮点数*/
		int nDotIndex = valueStr.lastIndexOf(".");
		int nEndIndex = valueStr.lastIndexOf("0");
		if (nDotIndex != -1) 
		{
			// Trailing zeros after the decimal point are removed one at a time. For example,
			// "1,234.50" becomes "1,234.5" and "3.00" becomes "3." and then "3" at the next step.
			// Text with no dot, as from a zero decimal count, is left alone.
			while((nEndIndex != -1) && (nEndIndex > nDotIndex) && 
					(nEndIndex == valueStr.length() - 1)) 
			{
				valueStr = valueStr.substring(0,nEndIndex);
				
				nDotIndex = valueStr.lastIndexOf(".");
				nEndIndex = valueStr.lastIndexOf("0");
			}
		}
		
		nDotIndex = valueStr.lastIndexOf(".");
		if (nDotIndex == valueStr.length() - 1) 
		{
			valueStr = valueStr.substring(0,nDotIndex);
		}
		
		return valueStr;
	}
	
    /**获取百分比的格式化字符串*/
    public static String getFormatedPercent(double value,boolean equalZeroSkip)
    {
        //检查浮点数是否合理
        String strValue = getFormatedDouble(value, equalZeroSkip);
        if (strValue != null) 
        {
            // A small nonzero value that formats to "0", for example 0.001 with two decimals, is
            // also suppressed when equalZeroSkip is set; otherwise "%" is appended, so 12.5 gives
            // "12.5%".
            if (strValue.equals("0") && (equalZeroSkip)) 
            {
                strValue = null;
            }
            else 
            {
                strValue +="%";
            }
        }
        
        return strValue;
    }
    
    /**判断是否为不合法的email*/
    public static boolean isIllegalEmail(String email)
    {
    	if ((email == null)||(email.length() == 0)) return false;
    	
    	int index = email.indexOf("@");
    	if (index == -1) return true;
    	
    	String tg = email.substring(index);
    	index = tg.indexOf(".");
    	
    	return (index == -1);
    }
    
   	/**按分隔符从字符串中解析float数组*/
   	public static float[] getFloatsFromString(String dataText, String splitText)
   	{
    	//检查参数有效性
    	if ((dataText == null)||(dataText.length() == 0)) return null;
    	if ((splitText == null)||(splitText.length() == 0)) return null;
    	
    	// splitText is placed inside a regex character class, so each of its characters is a
    	// separate delimiter; ",;" splits on either. A token that Float.parseFloat rejects
    	// propagates its NumberFormatException.
    	String[] dataArr = dataText.split("[" + splitText + "]");
    	if (dataArr == null) return null;
    	
    	int len = dataArr.length;
    	if (len < 1) return null;
    	
    	float[] resultArr = new float[len];
    	
    	for (int i = 0; i < len; i++) 
    	{
			resultArr[i] = Float.parseFloat(dataArr[i]);
		}
    	
    	return resultArr;
   	}
   	
   	/**转为能够显示的字符串*/
   	public static String replaceSizeUnitToEng(String dataTag) 
   	{
    	//检查dataTag有效性
    	if (dataTag.indexOf("平方米") != -1) 
    	{
			dataTag = dataTag.replace("平方米", "㎡");
		}
    	else if (dataTag.indexOf("平米") != -1) 
    	{
			dataTag = dataTag.replace("平米", "㎡");
		}
    	else if (dataTag.indexOf("平") != -1) 
    	{
			dataTag = dataTag.replace("平", "㎡");
		}
    	
		return dataTag;
	}
   	
   	/**将boolean值转为整形*/
   	public static int convertBooleanToInt(boolean boolValue) 
   	{
		if (boolValue) 
		{
			return 1;
		}
		else 
		{
			return 0;
		}
	}
   	
   	/**将整形值转为boolean型*/
   	public static boolean convertIntToBoolean(int intValue)
   	{
   		// Any nonzero value, including negatives, counts as true, mirroring convertBooleanToInt's
   		// 1 for true.
   		return (intValue != 0);
   	}
   	
   	/**根据类型和编码，找到类型对应的描述*/
   	public static String getCurrentSel( int code) {
    	// Codes without a case return "", which getEstateSizeUIText skips.
    	String value = "";

		switch (code) 
		{
		case 11:
			value = "平层";
			break;

		case 12:
			value = "错层";
			break;

		case 13:
			value = "复式";
			break;

		case 14:
			value = "阁楼";
			break;

		case 15:
			value = "团结户";
			break;

		case 16:
			value = "老式房";
			break;

		case 17:
			value = "地下室";
			break;

		case 18:
			value = "跃层";
			break;

		case 21:
			value = "带阁楼";
			break;

		case 22:
			value = "带车库";
			break;

		case 99:
			value = "其他";
			break;
		}
    	
		return value;
	}
    
    /**
     * Maps property-right codes to labels; codes without a case return "", which
     * getEstateSizeUIText skips.
     */
    public static String getQuanshuSel(int targetCode) {
    	String value = "";

		switch (targetCode) 
		{
		case 11:
			value = "产权";
			break;
		case 12:
			value = "购房合同";
			break;
		case 13:
			value = "集体产权";
			break;
		case 14:
			value = "预定";
			break;
		case 15:
			value = "经济适用房";
			break;
		case 16:
			value = "拆迁补偿";
			break;
		case 17:
			value = "产权抵押中";
			break;
		case 21:
			value = "使用权";
			break;
		case 22:
			value = "直管房";
			break;
		case 23:
			value = "自管房";
			break;
		case 24:
			value = "公产";
			break;
		case 25:
			value = "公租房";
			break;
		case 26:
			value = "廉租房";
			break;
		case 27:
			value = "限价房";
			break;
		case 28:
			value = "房改房";
			break;
		case 29:
			value = "自建房";
			break;
		}

		return value;
	}
    
    
    public static String getRandomHtmlParam()
    {
    	// The parameter text is a constant, so every call returns the same name and value.
    	return "matchrand=a0b92382";
    }
}
