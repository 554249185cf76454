package com.altavo.screencast;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells ScreenCaptureActivity that ServiceMain is up: the activity takes a fresh flag from
 * resetInstance and waits on it, and ServiceMain.onCreate sets it through notifyExchange.
 */
public class LaunchServiceExchange {
	private static LaunchServiceExchange g_Exchange = null;
	private static AtomicBoolean g_Launched = new AtomicBoolean(false);

	public static LaunchServiceExchange getInstance() {
		return g_Exchange != null ? g_Exchange : (g_Exchange = new LaunchServiceExchange());
	}

	public static AtomicBoolean resetInstance() {
		g_Launched = new AtomicBoolean(false);
		return g_Launched;
	}

	public void notifyExchange() {
		g_Launched.set(true);
	}
}
