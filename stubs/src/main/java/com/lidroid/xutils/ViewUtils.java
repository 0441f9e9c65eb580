/* Stand-in for xUtils 2's ViewUtils, written for this project from its callers: fills @ViewInject fields and wires @OnClick / @OnRadioGroupCheckedChange methods. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	private interface Finder {
		View find(int id);
	}

	public static void inject(Activity activity) {
		inject(activity, activity::findViewById);
	}

	public static void inject(Object holder, View root) {
		inject(holder, root::findViewById);
	}

	private static void inject(final Object h, Finder f) {
		for (Class<?> c = h.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field fd : c.getDeclaredFields()) {
				ViewInject vi = fd.getAnnotation(ViewInject.class);
				View v = vi == null ? null : f.find(vi.value());
				if (v != null) {
					try {
						fd.setAccessible(true);
						fd.set(h, v);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				OnRadioGroupCheckedChange rc = m.getAnnotation(OnRadioGroupCheckedChange.class);
				if (oc == null && rc == null) continue;
				m.setAccessible(true);
				for (int id : oc != null ? oc.value() : rc.value()) {
					View v = f.find(id);
					if (v == null) continue;
					if (oc != null) v.setOnClickListener(x -> call(m, h, x));
					else ((RadioGroup) v).setOnCheckedChangeListener((g, checked) -> call(m, h, g, checked));
				}
			}
		}
	}

	private static void call(Method m, Object h, Object... args) {
		try {
			m.invoke(h, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof Error) throw (Error) t;
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
