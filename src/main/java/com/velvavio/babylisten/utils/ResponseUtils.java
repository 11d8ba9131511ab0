/*
 * Parses JSON replies with Gson and interprets their result codes: "1" means success, "0" failure
 * and "3" expired. checkAddResult and handleResponseReason turn a code into a prompt or a log
 * line. ApiResponse carries a raw reply with its code, content and parameters.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.BaseBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public final class ResponseUtils {
	private static final Gson gson = new Gson();

	private ResponseUtils() {

	}

	/**
	 * The text is parsed twice: once as a generic Object to validate it, then again into classOfT.
	 * Invalid JSON yields null rather than an exception.
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		T bean = null;
		if (isValidJson(json)) {
			try {
				bean = new Gson().fromJson(json, classOfT);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	public static boolean isValidJson(String json) {
		boolean result;
		try {
			gson.fromJson(json, Object.class);
			result = true;
		} catch (JsonSyntaxException ex) {
			result = false;
		}
		return result;
	}

	/** 成功 */
	public static boolean isSuccessCode(String code) {
		return "1".equals(code);
	}

	/** 失败 */
	public static boolean isFailureCode(String code) {
		return "0".equals(code);
	}

	/** 已过期 */
	public static boolean isExpiredCode(String code) {
		return "3".equals(code);
	}

	private static final int SUCCESS = 1;
	private static final int NAME_PASSWORD_ERROR = 0;
	private static final int EXCEPTION = 3;
	private static final int FORMAT_ERROR = 4;
	private static final int ENCRYPTION_ERROR = 5;
	private static final int DATA_ERROR = 6;
	private static final int DATA_ALREADY_EXISTS = 9;

	/**
	 * 处理解析得到的 ret 及其 reason.
	 */
	public static boolean handleResponseReason(Context context, String tag,
											   String decryptReason) {
		boolean result = false;
		final String[] reasons = context.getResources().getStringArray(
				R.array.response_reason);
		// A non-numeric reason makes parseInt throw. Codes map to array slots out of order: 9 logs
		// reasons[3], while 4, 5 and 6 log slots 4 to 6. Only 1 returns true; for example, "9"
		// logs reasons[3] and returns false, and an unlisted "2" logs nothing.
		switch (Integer.parseInt(decryptReason)) {
			case SUCCESS:
				LoggerUtils.debug(tag, reasons[0]);
				result = true;
				break;
			case NAME_PASSWORD_ERROR:
				LoggerUtils.debug(tag, reasons[1]);
				break;
			case EXCEPTION:
				LoggerUtils.debug(tag, reasons[2]);
				break;
			case FORMAT_ERROR:
				LoggerUtils.debug(tag, reasons[4]);
				break;
			case ENCRYPTION_ERROR:
				LoggerUtils.debug(tag, reasons[5]);
				break;
			case DATA_ERROR:
				LoggerUtils.debug(tag, reasons[6]);
				break;
			case DATA_ALREADY_EXISTS:
				LoggerUtils.debug(tag, reasons[3]);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * 封装一个接口响应的 key-value 信息.
	 *
	 */
	public static class ApiResponse {
		public String code;
		public String content;
		public Map<String, String> params;

		public String getParam(String key) {
			// Linear scan that also matches a null key. A missing key gives "" instead of null,
			// and params must be set before this is called.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (key == null ? entry.getKey() == null : key.equals(entry.getKey())) {
					return entry.getValue();
				}
			}
			return "";
		}

	}

	public static boolean isEmptyResult(AddOrDelBean result) {
		return result == null || result.ret == null;
	}

	public static boolean isResultFailed(AddOrDelBean result) {
		return result == null || result.ret == null
				|| !ResponseUtils.isSuccessCode(result.ret);
	}

	public static boolean checkAddResult(Context context,
				AddOrDelBean deleteResult, boolean showExpired) {
		boolean result = false;
		// A null bean or null ret shows the data-fail prompt, and code "3" shows the expiry prompt
		// only when showExpired is set. Any other code returns false silently.
		if (isEmptyResult(deleteResult)) {
			DialogHelper.showPromptRes(context, R.string.get_data_fail);
		} else if (isSuccessCode(deleteResult.ret)) {
			result = true;
		} else if (isExpiredCode(deleteResult.ret) && showExpired) {
			DialogHelper.showPromptRes(context, R.string.user_expiry);
		}
		return result;
	}

	/**
	 * 验证对象的返回类型
	 */
	public static <T> boolean isValidResponse(BaseBean<T> response) {
		// A null ret passes the failure check, since only "0" counts as failure; the reply must
		// also carry content with a non-null list.
		return response != null && !isFailureCode(response.ret)
				&& response.content != null && response.content.list != null;
	}

}
