/*
 * Holds package data for the app, read once from the first Context passed to the singleton. The
 * constructor also localizes the static mismatch-message defaults: English unless the locale
 * language ends with "zh", and traditional Chinese for zh outside CN. getVerificateString builds a
 * message of the form head, app label, tail. It prefers string resources named message_head and
 * message_end, found by reflection in the package's R class, and falls back to the localized
 * defaults.
 */
package com.prilara.lib.toolbox.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.Locale;

/**
 * 提供软件信息相关的操作
 * 
 */
public class VersionUtil {

	/**
	 * Static defaults that the constructor rewrites, so they reflect the locale only after the
	 * instance exists.
	 */
	private static String MESSAGE_HEAD = "当前使用的";
	private static String MESSAGE_END = "应用与您所连接的设备不匹配！";

	private static VersionUtil instance;

	/**
	 * The first Context given is kept for the process lifetime, and later contexts are ignored.
	 */
	public static VersionUtil getInstance(Context context) {

		if (instance == null) {
			instance = new VersionUtil(context);
		}
		return instance;
	}

	private Context mContext;
	private PackageManager packageManager;
	private ApplicationInfo appinfo;
	private PackageInfo packageInfo;

	private VersionUtil(Context context) {
		mContext = context;
		this.packageManager = context.getPackageManager();

		try {
			appinfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, appinfo and packageInfo both stay null.
			e.printStackTrace();
		}

		if (!isZh()) {
			MESSAGE_HEAD = "Current";
			MESSAGE_END = "application does not match with the connected device!";
		} else {
			// Example: zh_TW selects the traditional text, while zh_CN keeps the simplified
			// defaults.
			if (!getLocale().getCountry().contains("CN")) {
				MESSAGE_HEAD = "當前使用的";
				MESSAGE_END = "應用與您所連接的設備不匹配！";
			}
		}
	}

	public Locale getLocale() {
		return mContext.getResources().getConfiguration().locale;
	}

	public boolean isZh() {
		String language = getLocale().getLanguage();
		if (TextUtils.isEmpty(language) || !language.endsWith("zh")) {
			return false;
		} else {
			return true;
		}
	}

	public static String getAPPInfoName(Context context) {

		String strAppName = "";

		try {
			// If labelRes does not resolve, the exception is caught and an empty name is returned.
			strAppName = context.getResources().getString(context.getApplicationInfo().labelRes);
		} catch (Exception e) {
			LogManager.e("VersionUtil", "请在AndroidManifest.xml" + "中使用@string引用应用名称！");
		}

		return strAppName;
	}

	public String getApplicationName() {
		return (String) packageManager.getApplicationLabel(appinfo);
	}

	public static String getVerificateString(Context context) {
		// getInstance runs the constructor first, so the defaults read below are already
		// localized.
		Class<?> strings = ReflectUtil.findClassInR(getInstance(context).getPackageName(), "string");
		String result = "";

		try {
			result = getString(context, strings, "message_head", MESSAGE_HEAD) + " "
					+ getAPPInfoName(context) + " "
					+ getString(context, strings, "message_end", MESSAGE_END);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getAppVersionName() {
		return packageInfo.versionName;
	}

	public String getPackageName() {
		return packageInfo.packageName;
	}

	private static String getString(Context context, Class<?> R, String name, String defaultValue) throws NoSuchFieldException,
			IllegalAccessException, IllegalArgumentException,
			Resources.NotFoundException {
		String result = defaultValue;
		int id = ReflectUtil.getIntInClassR(context, R, name);
		// Only a positive id counts as found; otherwise defaultValue is returned.
		if (id > 0) {
			result = context.getResources().getString(id);
		}

		return result;
	}
}
