/*
 * Two independent static setters for a NeedPhoneDialog, one for its ConfigurationsManager and one
 * for its PreferencesManager; each writes a single field, so the order of the calls does not
 * matter.
 */
package ua.com.eldera.shop.ui.dialogs.auth;

import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.manager.PreferencesManager;

public abstract class NeedPhoneDialogFieldInjector {
	public static void injectConfigurationsManager(NeedPhoneDialog instance, ConfigurationsManager configurationsManager) {
		instance.configurationsManager = configurationsManager;
	}

	public static void injectPreferencesManager(NeedPhoneDialog instance, PreferencesManager preferencesManager) {
		instance.preferencesManager = preferencesManager;
	}
}
