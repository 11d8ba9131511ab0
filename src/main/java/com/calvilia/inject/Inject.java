/*
 * Fills an object's annotated fields by reflection and binds its annotated methods as view
 * listeners. init works out a Context from the target's type, then initField runs before
 * initMothe, so fields are filled before any listener is attached. initField hands each field to
 * initView, initResource, initService or initExtra, or sets colors, dimensions and shared
 * preferences itself; fields other than views are filled only when a Context was found. Both
 * passes read only the members declared on the object's runtime class, not those inherited from
 * superclasses.
 */
package com.calvilia.inject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calvilia.inject.annotation.InjectClick;
import com.calvilia.inject.annotation.InjectExtra;
import com.calvilia.inject.annotation.InjectItemClick;
import com.calvilia.inject.annotation.InjectItemLongClick;
import com.calvilia.inject.annotation.InjectLongClick;
import com.calvilia.inject.annotation.InjectResource;
import com.calvilia.inject.annotation.InjectResourceColor;
import com.calvilia.inject.annotation.InjectResourceDimension;
import com.calvilia.inject.annotation.InjectSharedPreferences;
import com.calvilia.inject.annotation.InjectSystemService;
import com.calvilia.inject.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Inject {

	/**
	 * Uses the window's decor view as the root so any view in the activity can be found by id;
	 * call it after setContentView so the annotated views exist.
	 */
	public static void init(Activity activity) {
		init(activity, activity.getWindow().getDecorView());
	}

	public static void init(Object obj, View contentView) {
		Context context = null;
		if (obj instanceof Activity) {
			context = (Activity) obj;
		} else if (obj instanceof Fragment) {
			context = ((Fragment) obj).getActivity();
		} else if (obj instanceof Dialog) {
			context = ((Dialog) obj).getContext();
		}
		init(context, obj, contentView);
	}

	/**
	 * An exception from either pass is printed and ends the whole injection, so members after the
	 * failing one are not set or bound.
	 */
	public static void init(Context context, Object obj, View contentView) {
		try {
			initField(context, obj, contentView);
			initMothe(obj, contentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each method gets at most one listener: click, long click, item click and item long click are
	 * checked in that order, so a method with several of these annotations gets only the first.
	 * The annotation id must name a view under contentView, and the two item variants cast that
	 * view to AbsListView.
	 */
	private static void initMothe(Object obj, View contentView) {
		Method[] methods = obj.getClass().getDeclaredMethods();
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {
				// Lets private handler methods be invoked later from the listener.
				method.setAccessible(true);
				if (method.isAnnotationPresent(InjectClick.class)) {
					// A new EventListener per method binds the target and the method; a click
					// handler must take a single View argument.
					EventListener el = new EventListener(obj, method);
					View view = contentView.findViewById(method.getAnnotation(InjectClick.class).id());
					view.setOnClickListener(el);
				} else if (method.isAnnotationPresent(InjectLongClick.class)) {
					EventListener el = new EventListener(obj, method);
					View view = contentView.findViewById(method.getAnnotation(InjectLongClick.class).id());
					view.setOnLongClickListener(el);
				} else if (method.isAnnotationPresent(InjectItemClick.class)) {
					EventListener el = new EventListener(obj, method);
					AbsListView view = (AbsListView) contentView.findViewById(method.getAnnotation(InjectItemClick.class).id());
					view.setOnItemClickListener(el);
				} else if (method.isAnnotationPresent(InjectItemLongClick.class)) {
					EventListener el = new EventListener(obj, method);
					AbsListView view = (AbsListView) contentView.findViewById(method.getAnnotation(InjectItemLongClick.class).id());
					view.setOnItemLongClickListener(el);
				}
			}
		}
	}

	/**
	 * Implements all four listener interfaces so one class can adapt any annotated method. Only
	 * the callback matching the setter used in initMothe is ever called, and it passes its
	 * arguments unchanged to the method.
	 */
	private static class EventListener implements
			android.view.View.OnClickListener, android.view.View.OnLongClickListener,
			android.widget.AdapterView.OnItemClickListener,
			android.widget.AdapterView.OnItemLongClickListener {

		private Object object;
		private Method method;

		public EventListener(Object object, Method method) {
			this.object = object;
			this.method = method;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The result is read from the method's return value as a string: a Boolean true or the
			// text "TRUE" gives true. A void method, a null return, any other text or an exception
			// gives false, so the long click is not consumed.
			boolean con = false;
			try {
				// The handler must take (AdapterView, View, int, long) in that order; position and
				// id are boxed for invoke.
				Object object = this.method.invoke(this.object, parent, view, position, id);
				if (object != null) {
					con = Boolean.valueOf(object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return con;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				this.method.invoke(this.object, parent, view, position, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean onLongClick(View view) {
			boolean con = false;
			try {
				// The handler must take one View argument; its return value is read as in
				// onItemLongClick.
				Object object = this.method.invoke(this.object, view);
				if (object != null) {
					con = Boolean.valueOf(object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return con;
		}

		@Override
		public void onClick(View view) {
			try {
				this.method.invoke(this.object, view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void initField(Context context, Object obj, View contentView) throws IllegalAccessException, IllegalArgumentException, Resources.NotFoundException {
		Field[] fields = obj.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(InjectView.class)) {
					initView(field, obj, contentView);
				} else if (context != null) {
					if (field.isAnnotationPresent(InjectResource.class)) {
						initResource(context, field, obj);
					} else if (field.isAnnotationPresent(InjectResourceColor.class)) {
						InjectResourceColor resourceColor = field.getAnnotation(InjectResourceColor.class);
						// getColor gives a packed int color, so the field must accept an int.
						field.set(obj, context.getResources().getColor(resourceColor.value()));
					} else if (field.isAnnotationPresent(InjectResourceDimension.class)) {
						InjectResourceDimension resourceDimension = field.getAnnotation(InjectResourceDimension.class);
						// The dimension is converted to whole pixels for the current display
						// metrics, so the field must accept an int.
						field.set(obj, context.getResources().getDimensionPixelSize(resourceDimension.value()));
					} else if (field.isAnnotationPresent(InjectSharedPreferences.class)) {
						InjectSharedPreferences preferences = field.getAnnotation(InjectSharedPreferences.class);
						// Name and mode come straight from the annotation and are passed to
						// getSharedPreferences.
						field.set(obj, context.getSharedPreferences(preferences.name(), preferences.mode()));
					} else if (field.isAnnotationPresent(InjectSystemService.class)) {
						initService(context, field, obj);
					} else if (field.isAnnotationPresent(InjectExtra.class)){
						// Extras come from the activity's launching Intent. For a fragment the
						// context is its host activity, so the fragment reads the extras of that
						// activity's intent.
						if (context instanceof Activity) {
							Activity activity = (Activity) context;
							initExtra(activity.getIntent().getExtras(),field,obj);
						}
					}
				}
			}
		}
	}

	/**
	 * The key defaults to the field name when the annotation value is empty; for example, a field
	 * named userId with no value reads the extra "userId". A null bundle or an absent key leaves
	 * the field unchanged. A value of the wrong type makes field.set throw
	 * IllegalArgumentException, which init prints.
	 */
	private static void initExtra(Bundle extras, Field field, Object obj) throws IllegalAccessException, IllegalArgumentException  {
		InjectExtra injectExtra = field.getAnnotation(InjectExtra.class);
		String key = injectExtra.value();
		if (key.length() == 0) {
			key = field.getName();
		}
		if (extras != null) {
			if (extras.containsKey(key)) {
				field.set(obj, extras.get(key));
			} 
		}
	}

	/**
	 * The service is chosen by the field's exact declared type, so a subclass or any unlisted type
	 * leaves the field unset. StorageManager and DownloadManager are looked up only from
	 * Gingerbread, and MediaRouter only from API 16. On older levels those types match no branch
	 * and stay unset.
	 */
	@SuppressLint("NewApi")
	private static void initService(Context context, Field field,
			Object obj) throws IllegalAccessException,
			IllegalArgumentException {
		if(field.getType() == WindowManager.class){
			field.set(obj, context.getSystemService(Context.WINDOW_SERVICE));
		}else if(field.getType() == LayoutInflater.class){
			field.set(obj, context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}else if(field.getType() == ActivityManager.class){
			field.set(obj, context.getSystemService(Context.ACTIVITY_SERVICE));
		}else if(field.getType() == PowerManager.class){
			field.set(obj, context.getSystemService(Context.POWER_SERVICE));
		}else if(field.getType() == AlarmManager.class){
			field.set(obj, context.getSystemService(Context.ALARM_SERVICE));
		}else if(field.getType() == NotificationManager.class){
			field.set(obj, context.getSystemService(Context.NOTIFICATION_SERVICE));
		}else if(field.getType() == KeyguardManager.class){
			field.set(obj, context.getSystemService(Context.KEYGUARD_SERVICE));
		}else if(field.getType() == LocationManager.class){
			field.set(obj, context.getSystemService(Context.LOCATION_SERVICE));
		}else if(field.getType() == SearchManager.class){
			field.set(obj, context.getSystemService(Context.SEARCH_SERVICE));
		}else if(field.getType() == SensorManager.class){
			field.set(obj, context.getSystemService(Context.SENSOR_SERVICE));
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && field.getType() == StorageManager.class){
			field.set(obj, context.getSystemService(Context.STORAGE_SERVICE));
		}else if(field.getType() == Vibrator.class){
			field.set(obj, context.getSystemService(Context.VIBRATOR_SERVICE));
		}else if(field.getType() == ConnectivityManager.class){
			field.set(obj, context.getSystemService(Context.CONNECTIVITY_SERVICE));
		}else if(field.getType() == WifiManager.class){
			field.set(obj, context.getSystemService(Context.WIFI_SERVICE));
		}else if(field.getType() == AudioManager.class){
			field.set(obj, context.getSystemService(Context.AUDIO_SERVICE));
		}else if(Build.VERSION.SDK_INT >= 16 && field.getType() == MediaRouter.class){
			field.set(obj, context.getSystemService(Context.MEDIA_ROUTER_SERVICE));
		}else if(field.getType() == TelephonyManager.class){
			field.set(obj, context.getSystemService(Context.TELEPHONY_SERVICE));
		}else if(field.getType() == InputMethodManager.class){
			field.set(obj, context.getSystemService(Context.INPUT_METHOD_SERVICE));
		}else if(field.getType() == UiModeManager.class){
			field.set(obj, context.getSystemService(Context.UI_MODE_SERVICE));
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && field.getType() == DownloadManager.class){
			field.set(obj, context.getSystemService(Context.DOWNLOAD_SERVICE));
		}
	}

	/**
	 * The getter is picked by the field's exact type: String, int, boolean, Drawable, int[] or
	 * String[]. Wrapper types such as Integer or Boolean, and any other type, are left unset. The
	 * id must name a resource of the matching kind, or Resources.NotFoundException reaches init.
	 */
	private static void initResource(Context context, Field field,
			Object obj) throws IllegalAccessException, IllegalArgumentException {
		InjectResource injectResource = field.getAnnotation(InjectResource.class);
		if (field.getType() == String.class) {
			field.set(obj, context.getString(injectResource.value()));
		} else if (field.getType() == int.class) {
			field.set(obj, context.getResources().getInteger(injectResource.value()));
		} else if (field.getType() == boolean.class) {
			field.set(obj, context.getResources().getBoolean(injectResource.value()));
		} else if (field.getType() == Drawable.class) {
			field.set(obj, context.getResources().getDrawable(injectResource.value()));
		} else if (field.getType() == int[].class) {
			field.set(obj, context.getResources().getIntArray(injectResource.value()));
		} else if (field.getType() == String[].class) {
			field.set(obj, context.getResources().getStringArray(injectResource.value()));
		}
	}

	/**
	 * The annotation's visibility, selected and enabled values are applied before the view is
	 * stored, so they override what the layout declared. The id must resolve under contentView,
	 * and the field type must accept the view's class, or field.set throws.
	 */
	private static void initView(Field field, Object obj, View contentView)
			throws IllegalAccessException, IllegalArgumentException {
		InjectView injectView = field.getAnnotation(InjectView.class);
		View view = contentView.findViewById(injectView.id());
		view.setVisibility(injectView.visibility());
		view.setSelected(injectView.selected());
		view.setEnabled(injectView.enabled());
		field.set(obj, view);
	}
}
