package org.simple.eventbus;

/** Test support: forgets every registration and sticky event between tests. */
public class EventBusReset {

	public static void reset() {
		EventBus.getDefault().registrations.clear();
		synchronized (EventBus.getDefault().stickyEvents) {
			EventBus.getDefault().stickyEvents.clear();
		}
	}
}
