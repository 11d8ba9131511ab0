/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or an empty
 * string if the algorithm or encoding is unavailable.
 */
package com.velvavio.babylisten.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static  String md5(String time) {
        String k="";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(time.getBytes("UTF-8"));
            byte[] sig = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < sig.length; i++) {
                // The mask 0xFF & widens the signed byte to 0..255, so -1 becomes ff. A byte such
                // as 0x0a prints as "a" and gets a leading zero to keep two digits.
                if (Integer.toHexString(0xFF & sig[i]).length()==1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & sig[i]));
                }else{
                    buffer.append(Integer.toHexString(0xFF & sig[i]));
                }
            }
            LoggerUtils.debug("TAG","MD5= "+buffer.toString());
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return k;
    }
}
