/*
 * Static setter that stores the given AnalyticsManager in a RateDialog's analyticsManager field,
 * without checking either argument.
 */
package ua.com.eldera.shop.ui.dialogs;

import ua.com.eldera.shop.manager.AnalyticsManager;

public abstract class RateDialogFieldInjector {
	public static void injectAnalyticsManager(RateDialog instance, AnalyticsManager analyticsManager) {
		instance.analyticsManager = analyticsManager;
	}
}
