/*
 * Keeps the signed-in user's profile and session in a private SharedPreferences file named by the
 * caller. Every field except the login flag is stored as a string under a literal key. Each setter
 * commits immediately through the one editor created in the constructor. Getters return an empty
 * string, or false for isAppLogin, when the key is missing, which is also the state after clear.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:用户信息的保存预存类
 */
public class UserPrefs {
    /**
     *  文件写入编辑接口 
     */
    public SharedPreferences.Editor editor;
    /**
     * 数据存贮与读取文件接口
     */
    private SharedPreferences preferences;

    /**
     * Two instances on the same file name share the same underlying preferences, though each holds
     * its own editor.
     */
    public UserPrefs(Context context, String prefFileName) {
        preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

	/**
	 * Values are not validated. Number-like fields such as age, integral and points are kept as
	 * text and returned exactly as stored.
	 */
	public void setSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
	}

	public String getSex() {
		return preferences.getString("sex", "");
	}

	public void setAge(String age) {
		editor.putString("age", age);
		editor.commit();
	}

	public String getAge() {
		return preferences.getString("age", "");
	}

	public void setUid(String uid) {
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getUid() {
		return preferences.getString("uid", "");
	}

    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public void setAvatar(String avatar) {
        editor.putString("avatar", avatar);
        editor.commit();
    }

    public String getAvatar() {
        return preferences.getString("avatar", "");
    }

    public void setLocalAvatar(String localAvatar) {
        editor.putString("localAvatar", localAvatar);
        editor.commit();
    }

    public String getLocalAvatar() {
        return preferences.getString("localAvatar", "");
    }
	
	/**
	 * getToken cannot tell an unset token from one stored as an empty string, since both read back
	 * as empty.
	 */
	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public String getToken() {
		return preferences.getString("token", "");
	}

	public void setUsername(String username) {
		editor.putString("username", username);
		editor.commit();
	}

	public String getUsername() {
		return preferences.getString("username", "");
	}

    public void setNickname(String nickname) {
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public String getNickname() {
        return preferences.getString("nickname", "");
    }

    public void setBirthday(String birthday) {
        editor.putString("birthday", birthday);
        editor.commit();
    }

    public String getBirthday() {
        return preferences.getString("birthday", "");
    }

    public void setExpiry(String expiry) {
        editor.putString("expiry", expiry);
        editor.commit();
    }

    public String getExpiry() {
        return preferences.getString("expiry", "");
    }

    public void setIntegral(String integral) {
        editor.putString("integral", integral);
        editor.commit();
    }

    public String getIntegral() {
        return preferences.getString("integral", "");
    }
    public void setPoints(String points) {
        editor.putString("points", points);
        editor.commit();
    }

    public String getPoints() {
        return preferences.getString("points", "");
    }
    public void setAppLogin(boolean isAppLogin) {
        editor.putBoolean("isAppLogin", isAppLogin);
        editor.commit();
    }

    public boolean isAppLogin() {
        return preferences.getBoolean("isAppLogin", false);
    }

	/**
	 * Removes every stored field at once, token included, and commits, so isAppLogin afterwards
	 * reports false.
	 */
	public void clear() {
        editor.clear();
		editor.commit();
	}

}
