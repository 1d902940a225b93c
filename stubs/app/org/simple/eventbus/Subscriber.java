/*
 * Stand-in for the event bus library the app is built on (org.simple.eventbus), written from the
 * app's own calls: marks a one-parameter method of a registered object as a receiver of the events
 * posted under its tag.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
	String tag() default EventBus.DEFAULT_TAG;
}
