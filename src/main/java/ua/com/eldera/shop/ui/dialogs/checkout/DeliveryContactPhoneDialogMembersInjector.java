/*
 * Stores the given ConfigurationsManager straight into a DeliveryContactPhoneDialog's field; a
 * null dialog throws NullPointerException, and a null manager is stored as is.
 */
package ua.com.eldera.shop.ui.dialogs.checkout;

import ua.com.eldera.shop.manager.ConfigurationsManager;

public abstract class DeliveryContactPhoneDialogMembersInjector {
  /**
   * Injects some members of the {@code caller} argument.
   */
  public static void injectConfigurationsManager(
      DeliveryContactPhoneDialog caller,
      ConfigurationsManager configurationsManager) {
    caller.configurationsManager = configurationsManager;
  }
}
