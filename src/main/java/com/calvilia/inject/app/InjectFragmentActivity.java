/*
 * Base FragmentActivity that sets its layout from a class-level @InjectContentView annotation and
 * then runs Inject.init on itself. The toast helpers reuse one Toast, changing its text and
 * duration before each show.
 */
package com.calvilia.inject.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.calvilia.inject.Inject;
import com.calvilia.inject.annotation.InjectContentView;

public class InjectFragmentActivity extends FragmentActivity {

	private Toast msgToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		if (InjectFragmentActivity.this.getClass().isAnnotationPresent(InjectContentView.class)) {
			InjectContentView contentView = InjectFragmentActivity.this.getClass().getAnnotation(InjectContentView.class);
			setContentView(contentView.layout());
		}
		// Comes after setContentView so annotated views are found; a layout set only later in a
		// subclass's onCreate is not searched.
		Inject.init(this);
	}

	private void showToast(String msg) {
		msgToast.setText(msg);
		msgToast.show();
	}

	public void showLongToast(int string) {
		showLongToast(getString(string));
	}

	public void showLongToast(String msg) {
		msgToast.setDuration(Toast.LENGTH_LONG);
		showToast(msg);
	}

	public void showShortToast(int string) {
		showShortToast(getString(string));
	}

	public void showShortToast(String msg) {
		msgToast.setDuration(Toast.LENGTH_SHORT);
		showToast(msg);
	}
}
