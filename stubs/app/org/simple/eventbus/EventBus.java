/*
 * Stand-in for the event bus library the app is built on (org.simple.eventbus), written from the
 * app's own calls. A post reaches, later and on the main looper, every method of a registered
 * object that carries @Subscriber with the post's tag and whose parameter type accepts the event.
 * Sticky events are kept per event type and tag and handed to objects that register sticky.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	public static final String DEFAULT_TAG = "default_tag";

	private static final EventBus instance = new EventBus();

	/** 已注册的对象及其订阅方法 */
	final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
	/** 粘性事件, 以"事件类型|tag"为键 */
	final Map<String, Object> stickyEvents = new LinkedHashMap<String, Object>();

	public static EventBus getDefault() {
		return instance;
	}

	public void register(Object subscriber) {
		if (find(subscriber) == null) {
			registrations.add(new Registration(subscriber));
		}
	}

	public void registerSticky(Object subscriber) {
		register(subscriber);
		final Registration registration = find(subscriber);
		List<Object[]> sticky = new ArrayList<Object[]>();
		synchronized (stickyEvents) {
			for (Map.Entry<String, Object> entry : stickyEvents.entrySet()) {
				String key = entry.getKey();
				sticky.add(new Object[] { entry.getValue(), key.substring(key.indexOf('|') + 1) });
			}
		}
		for (final Object[] event : sticky) {
			runLater(new Runnable() {
				@Override
				public void run() {
					if (registrations.contains(registration)) {
						registration.deliver(event[0], (String) event[1]);
					}
				}
			});
		}
	}

	public void unregister(Object subscriber) {
		Registration registration = find(subscriber);
		if (registration != null) {
			registrations.remove(registration);
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(final Object event, final String tag) {
		runLater(new Runnable() {
			@Override
			public void run() {
				for (Registration registration : registrations) {
					// 投递途中注销的对象不再收到
					if (registrations.contains(registration)) {
						registration.deliver(event, tag);
					}
				}
			}
		});
	}

	public void postSticky(Object event, String tag) {
		synchronized (stickyEvents) {
			stickyEvents.put(key(event.getClass(), tag), event);
		}
		post(event, tag);
	}

	public void removeStickyEvent(Class<?> type, String tag) {
		synchronized (stickyEvents) {
			stickyEvents.remove(key(box(type), tag));
		}
	}

	private Registration find(Object subscriber) {
		for (Registration registration : registrations) {
			if (registration.subscriber == subscriber) {
				return registration;
			}
		}
		return null;
	}

	private static String key(Class<?> type, String tag) {
		return type.getName() + "|" + tag;
	}

	private static void runLater(Runnable runnable) {
		// Every delivery, sticky replays included, is posted here to the main looper. The library
		// instead picks the thread from the mode given in @Subscriber, which can also be the
		// posting thread or a background thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}

	/** 一个注册对象和它带 @Subscriber 的方法 */
	static class Registration {
		final Object subscriber;
		final List<Method> methods = new ArrayList<Method>();

		Registration(Object subscriber) {
			this.subscriber = subscriber;
			Set<String> seen = new HashSet<String>();
			for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
				for (Method method : type.getDeclaredMethods()) {
					if (method.getAnnotation(Subscriber.class) == null || method.getParameterTypes().length != 1) {
						continue;
					}
					// 子类覆盖的方法只登记一次
					if (seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
						method.setAccessible(true);
						methods.add(method);
					}
				}
			}
		}

		void deliver(Object event, String tag) {
			for (Method method : methods) {
				if (method.getAnnotation(Subscriber.class).tag().equals(tag)
						&& box(method.getParameterTypes()[0]).isInstance(event)) {
					try {
						method.invoke(subscriber, event);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) throw (RuntimeException) cause;
						if (cause instanceof Error) throw (Error) cause;
						throw new IllegalStateException(cause);
					}
				}
			}
		}
	}
}
