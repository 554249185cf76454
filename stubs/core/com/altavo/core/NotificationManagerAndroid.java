/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each posted notification reaches the listeners added under its name, on the main looper.
 */
public class NotificationManagerAndroid {
	private static final Hashtable<String, ArrayList<NotificationListener>> g_Listeners = new Hashtable<String, ArrayList<NotificationListener>>();

	public static synchronized void addListener(String name, NotificationListener listener) {
		if (!g_Listeners.containsKey(name))
			g_Listeners.put(name, new ArrayList<NotificationListener>());
		g_Listeners.get(name).add(listener);
	}

	public static void postNotification(final String name, final Hashtable<String, Object> data) {
		onMainLooper(new Runnable() {
			public void run() {
				deliver(name, data);
			}
		});
	}

	/** On the main looper: hands the notification to its listeners now. */
	static void deliver(String name, Hashtable<String, Object> data) {
		ArrayList<NotificationListener> listeners;
		synchronized (NotificationManagerAndroid.class) {
			listeners = new ArrayList<NotificationListener>(g_Listeners.containsKey(name) ? g_Listeners.get(name) : new ArrayList<NotificationListener>());
		}
		for (NotificationListener listener : listeners)
			listener.OnNotified(name, data);
	}

	/**
	 * The app touches views and Handlers in what the engine calls, so every call into it runs on
	 * the main looper.
	 */
	static void onMainLooper(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
