/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: sets @ViewInject
 * fields and binds @OnClick, @OnItemClick and @OnTouch methods by reflection. Ids not found under
 * the root are skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Walks the handler's class and each superclass until an android., java. or javax. class, setting
 * that class's annotated fields before binding its methods. A bound method with no parameters is
 * called without the event's arguments; a touch handler consumes the event only by returning
 * Boolean.TRUE, and checked exceptions it throws come back wrapped in RuntimeException.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(View view) {
		inject(view, view);
	}

	public static void inject(Object handler, View root) {
		for (Class<?> type = handler.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				bindEvents(handler, root, method);
			}
		}
	}

	private static boolean isFramework(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void bindEvents(final Object handler, View root, final Method method) {
		OnClick onClick = method.getAnnotation(OnClick.class);
		if (onClick != null) {
			for (int id : onClick.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(handler, method, v);
						}
					});
				}
			}
		}
		OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
		if (onItemClick != null) {
			for (int id : onItemClick.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							invoke(handler, method, parent, v, position, rowId);
						}
					});
				}
			}
		}
		OnTouch onTouch = method.getAnnotation(OnTouch.class);
		if (onTouch != null) {
			for (int id : onTouch.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return Boolean.TRUE.equals(invoke(handler, method, v, event));
						}
					});
				}
			}
		}
	}

	private static Object invoke(Object handler, Method method, Object... args) {
		try {
			method.setAccessible(true);
			return method.getParameterTypes().length == 0 ? method.invoke(handler) : method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
