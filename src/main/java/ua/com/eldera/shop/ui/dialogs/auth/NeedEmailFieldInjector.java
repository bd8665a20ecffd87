/*
 * Static setter that puts a ConfigurationsManager into a NeedEmailDialog; a null instance throws
 * NullPointerException.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import ua.com.eldera.shop.manager.ConfigurationsManager;

public abstract class NeedEmailFieldInjector {
	public static void injectConfigurationsManager(NeedEmailDialog instance, ConfigurationsManager configurationsManager) {
		instance.configurationsManager = configurationsManager;
	}
}
