/*
 * Base activity that takes its layout from a class-level @InjectContentView annotation and then
 * runs Inject.init on itself. The toast helpers share one Toast, changing its text and duration
 * before each show.
 */
package com.calvilia.inject.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.calvilia.inject.Inject;
import com.calvilia.inject.annotation.InjectContentView;

public class InjectActivity extends Activity {

	private Toast msgToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		if (InjectActivity.this.getClass().isAnnotationPresent(InjectContentView.class)) {
			InjectContentView contentView = InjectActivity.this.getClass().getAnnotation(InjectContentView.class);
			setContentView(contentView.layout());
		}
		// Runs after setContentView so annotated views can be found; a subclass that sets its
		// layout only after super.onCreate gets no view fields.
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
