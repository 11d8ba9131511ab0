/*
 * Null-or-empty checks for lists and strings, plus a form check that flags the first empty
 * EditText.
 */
package com.velvavio.babylisten.utils;

import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.List;

public class EmptyUtils {
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static boolean isStringEmpty(String string) {
		return string == null || string.length() == 0 || "".equals(string);
	}

	/**
	 * The loop stops at the first empty field, so only that field gets the blue error text. With
	 * no fields passed, it returns false.
	 */
	public static boolean checkEmptyFields(EditText... fields) {
		boolean isEmpty = false;
		for (EditText field : fields) {
			String value = field.getText().toString();
			if (TextUtils.isEmpty(value)) {
				String tipMsg = "<font color = blue>内容不能为空</font>";
				field.setError(Html.fromHtml(tipMsg));
				isEmpty = true;
				break;
			}
		}
		return isEmpty;
	}

}
