/*
 * Static setter that writes a ConfigurationsManager straight into the matching SignUpFragment
 * field.
 */
package ua.com.eldera.shop.ui.auth;

import ua.com.eldera.shop.manager.ConfigurationsManager;

public abstract class SignUpFieldInjector {

    public static void setConfigurationsManager(SignUpFragment fragment, ConfigurationsManager configurationsManager) {
        fragment.configurationsManager = configurationsManager;
    }
}
