package com.calvilia.inject.app;

import android.app.Dialog;
import android.content.Context;

import com.calvilia.inject.Inject;

/**
 * The annotated layout and injection happen in the two-argument constructor. The one-argument
 * constructor goes through it with theme 0, so it also gets them.
 */
public class InjectDialog extends Dialog {

	public InjectDialog(Context context) {
		this(context, 0);
	}
	
	public InjectDialog(Context context, int theme) {
		super(context, theme);
		if (InjectDialog.this.getClass().isAnnotationPresent(com.calvilia.inject.annotation.InjectDialog.class)) {
			com.calvilia.inject.annotation.InjectDialog onlyDialog = InjectDialog.this.getClass().getAnnotation(com.calvilia.inject.annotation.InjectDialog.class);
			setContentView(onlyDialog.layout());
			// Injection must follow setContentView, or view lookups return null.
			Inject.init(this, this.getWindow().getDecorView());
			setCancelable(onlyDialog.cancelable());
			setCanceledOnTouchOutside(onlyDialog.canceledOnTouchOutside());
		}
	}
	
}
