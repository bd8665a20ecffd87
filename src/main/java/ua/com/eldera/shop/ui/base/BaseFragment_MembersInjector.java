/*
 * Static setters that write each dependency straight into a BaseScreenFragment field, with no null
 * checks.
 */
package ua.com.eldera.shop.ui.base;

import ua.com.eldera.shop.client.FirebaseAnalyticsTracker;
import ua.com.eldera.shop.manager.AnalyticsManager;
import ua.com.eldera.shop.manager.UrlRouter;

public abstract class BaseFragment_MembersInjector {
	public static void injectAnalyticsManager(BaseScreenFragment instance,
																						AnalyticsManager analyticsManager) {
		instance.analyticsManager = analyticsManager;
	}

	/**
	 * Despite its name, this stores the FirebaseAnalyticsTracker in firebaseClient.
	 */
	public static void injectApiClient(BaseScreenFragment instance,
																		 FirebaseAnalyticsTracker firebaseClient){
		instance.firebaseClient = firebaseClient;
	}

	/**
	 * Stores the UrlRouter in the linkManager field.
	 */
	public static void injectShopManager(BaseScreenFragment instance, UrlRouter shopManager) {
		instance.linkManager = shopManager;
	}
}
