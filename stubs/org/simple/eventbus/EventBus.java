/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no reachable registry serves. It holds
 * only what this library calls. Nothing here registers a subscriber, so post hands each event on
 * to android.util.Log.
 */
package org.simple.eventbus;

import android.util.Log;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void post(Object event, String tag) {
		Log.i("EventBus", tag + ": " + event);
	}
}
