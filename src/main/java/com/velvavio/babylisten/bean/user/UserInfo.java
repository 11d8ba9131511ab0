/*
 * Plain holder for the user's profile, with every field a string except the isAppLogin flag.
 * Values go in and out only through getters and setters, with no checks. Login state is derived
 * rather than stored: isLogined is true exactly when token is non-null and non-empty. Setting the
 * token to null or "" therefore reads as logged out here.
 */
package com.velvavio.babylisten.bean.user;

import android.text.TextUtils;

/**
 * 当前用户信息,由MyApp从UserPrefs中加载
 */
public class UserInfo {
    private String userName;
    private String token;
    private String uid;
    private String birthday;
    private String nickName;
    private String sex;
    private String age;
    private String integral;
    private String point;
    private String avatar;
    private String localAvatar;
    private String email;
    /**
     * A separate flag from the token; nothing in this class ties it to isLogined.
     */
    private boolean isAppLogin;

    /**
     * 是否已登录(有token)
     */
    public boolean isLogined() {
        // TextUtils.isEmpty treats null and "" alike, so a new object whose token was never set
        // reports logged out.
        return !TextUtils.isEmpty(token);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public void setLocalAvatar(String localAvatar) {
        this.localAvatar = localAvatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getIsAppLogin() {
        return isAppLogin;
    }

    public void setIsAppLogin(boolean isAppLogin) {
        this.isAppLogin = isAppLogin;
    }
}
