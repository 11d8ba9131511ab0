/*
 * Base support fragment that inflates its view from a class-level @InjectContentView layout and
 * injects into itself once its activity is created. onActivityCreated passes getView() as the
 * injection root, so view lookup depends on the view returned by onCreateView. The toast helpers
 * share one Toast that is created in onActivityCreated, so they work only after it.
 */
package com.calvilia.inject.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calvilia.inject.Inject;
import com.calvilia.inject.annotation.InjectContentView;

public class InjectFragment extends Fragment {

	private Toast msgToast;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (InjectFragment.this.getClass().isAnnotationPresent(InjectContentView.class)) {
			InjectContentView injectContentView = InjectFragment.this.getClass().getAnnotation(InjectContentView.class);
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(injectContentView.layout(), container, false);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		msgToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		Inject.init(this, getView());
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
