/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.belvetra.housekeeper.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {
    /**
     * 对字符串md5加密(小写+数字)
     * 
     * @param str 传入要加密的字符串
     * @return MD5加密后的字符串
     */
    public static String get32Md5(String str)
    {
        String re_md5 = new String();
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, whereas StringUtils.MD5 uses UTF-8, so
            // the two can differ on non-ASCII input.
            md.update(str.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++)
            {
                i = b[offset];
                // Bytes are signed, so adding 256 maps -1 to 255; values under 16 get a leading
                // zero so each byte yields two digits, e.g. 10 becomes 0a.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the empty initial string is returned.
        return re_md5.toLowerCase();
    }
}
