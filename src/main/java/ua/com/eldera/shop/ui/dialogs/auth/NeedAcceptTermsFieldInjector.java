/*
 * Static helper that assigns a ConfigurationsManager to a NeedAcceptTermsDialog's field; neither
 * argument is checked for null.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import ua.com.eldera.shop.manager.ConfigurationsManager;

public abstract class NeedAcceptTermsFieldInjector {
	public static void injectConfigurationsManager(NeedAcceptTermsDialog instance, ConfigurationsManager configurationsManager) {
		instance.configurationsManager = configurationsManager;
	}
}
