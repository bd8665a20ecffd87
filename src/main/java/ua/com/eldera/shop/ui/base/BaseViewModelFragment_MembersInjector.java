/*
 * Static setters that assign a ConfigurationsManager and an AppEvents directly to the matching
 * BaseViewModelFragment fields, storing whatever is passed, null included.
 */
package ua.com.eldera.shop.ui.base;

import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.repository.AppEvents;

public abstract class BaseViewModelFragment_MembersInjector {
	public static void injectConfigurationsManager(BaseViewModelFragment instance,
																								 ConfigurationsManager configurationsManager) {
		instance.configurationsManager = configurationsManager;
	}

	public static void injectAppEvents(BaseViewModelFragment instance, AppEvents appEvents) {
		instance.appEvents = appEvents;
	}
}
