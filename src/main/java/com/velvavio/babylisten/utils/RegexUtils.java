package com.velvavio.babylisten.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式相关工具类
 */
public class RegexUtils {

    /**
     * 判断是不是一个合法的电子邮件地址
     *
     * @param email 邮箱
     * @return 是否为邮箱
     */
    public static boolean isEmail(String email) {
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证手机格式
     *
     * @param tel 手机号
     * @return 是否为手机号
     */
    public static boolean isPhoneNumber(String tel) {
        // Exactly 11 digits, first 1, second one of 3,5,7,8. "13812345678" passes; "14812345678"
        // fails.
        return tel.matches("[1][3578]\\d{9}");
    }

    /**
     * 验证数字或字母或汉字格式
     *
     * @param param 字符串
     * @return 是否为数字或字母或汉字
     */
    public static boolean isAlphanumericOrChinese(String param) {

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$"); // 验证数字或字母或汉字
        return pattern.matcher(param).matches();
    }

    /**
     * 验证数字或字母的格式
     *
     * @param param 字符串
     * @return 是否为数字或字母
     */
    public static boolean isAlphanumeric(String param) {

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$"); // 验证数字或字母
        return pattern.matcher(param).matches();
    }

}
