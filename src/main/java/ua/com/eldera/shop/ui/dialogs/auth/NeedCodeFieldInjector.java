/*
 * Static setter that writes the given AppEvents into a NeedCodeDialog's appEvents field.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import ua.com.eldera.shop.repository.AppEvents;

public abstract class NeedCodeFieldInjector {
	public static void injectAppEvents(NeedCodeDialog instance, AppEvents appEvents) {
		instance.appEvents = appEvents;
	}
}
