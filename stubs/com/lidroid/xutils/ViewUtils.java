/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * View injection: fills @ViewInject fields with the views of their ids and makes @OnClick
 * methods the click listeners of theirs.
 *
 * The app calls inject(activity) in onCreate before setContentView. So besides injecting what
 * is there now, inject wraps the window's callback once: PhoneWindow.setContentView (and
 * addContentView) call Window.Callback.onContentChanged when the content is in place, and the
 * wrapper injects again right then. A field whose view is not found is left as it is.
 */
public final class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		injectViews(activity);
		watchContent(activity);
	}

	/** Finds views without creating the window's decor before the activity sets its content. */
	private static View find(Activity activity, int id) {
		Window window = activity.getWindow();
		View decor = window == null ? null : window.peekDecorView();
		return decor == null ? null : decor.findViewById(id);
	}

	private static void injectViews(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = find(activity, inject.value());
				if (view == null) {
					continue;
				}
				if (!field.getType().isInstance(view)) {
					Log.w(TAG, c.getSimpleName() + "." + field.getName() + " is " + field.getType().getName()
							+ " but the view is " + view.getClass().getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(Modifier.isStatic(field.getModifiers()) ? null : activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot set " + field, e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = find(activity, id);
					if (view != null) {
						view.setOnClickListener(new MethodClickListener(activity, method));
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void watchContent(Activity activity) {
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		Window.Callback current = window.getCallback();
		if (current == null) {
			return;
		}
		if (Proxy.isProxyClass(current.getClass())
				&& Proxy.getInvocationHandler(current) instanceof ContentWatcher) {
			return;
		}
		Window.Callback wrapper = (Window.Callback) Proxy.newProxyInstance(
				Window.Callback.class.getClassLoader(), new Class<?>[] { Window.Callback.class },
				new ContentWatcher(activity, current));
		window.setCallback(wrapper);
	}

	/** Passes every Window.Callback call on, and injects again after onContentChanged. */
	private static final class ContentWatcher implements InvocationHandler {
		private final Activity activity;
		private final Window.Callback delegate;

		ContentWatcher(Activity activity, Window.Callback delegate) {
			this.activity = activity;
			this.delegate = delegate;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(name)) {
					return proxy == args[0];
				}
				if ("hashCode".equals(name)) {
					return System.identityHashCode(proxy);
				}
			}
			Object result;
			try {
				result = method.invoke(delegate, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if ("onContentChanged".equals(name) && (args == null || args.length == 0)) {
				injectViews(activity);
			}
			return result;
		}
	}

	/** Calls an @OnClick method, m(View) or m(), on its object. */
	private static final class MethodClickListener implements View.OnClickListener {
		private final Object target;
		private final Method method;

		MethodClickListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				if (method.getParameterTypes().length == 0) {
					method.invoke(target);
				} else {
					method.invoke(target, v);
				}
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
				throw new IllegalStateException("Cannot call " + method, e);
			}
		}
	}
}
