/*
 * Static setters that store each dependency straight into a DeveloperFragment field with no
 * checks. They depend on those fields being visible from this package, and each call overwrites
 * the field's earlier value.
 */
package ua.com.eldera.shop.ui.developer;

import kotlinx.coroutines.CoroutineDispatcher;

import ua.com.eldera.shop.api.ApiRepository;
import ua.com.eldera.shop.api.SessionManager;
import ua.com.eldera.shop.manager.ConfigurationsManager;
import ua.com.eldera.shop.manager.CookieManager;
import ua.com.eldera.shop.manager.PreferencesManager;
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper;

/**
 * Abstract with only static members; callers pass the target fragment on every call.
 */
public abstract class DeveloperFragmentMembersInjector {

  public static void injectApiRepository(DeveloperFragment instance, ApiRepository apiRepository) {
    instance.apiRepository = apiRepository;
  }

  public static void injectConfigurationsManager(DeveloperFragment instance,
      ConfigurationsManager configurationsManager) {
    instance.configurationsManager = configurationsManager;
  }

  public static void injectCookieManager(DeveloperFragment instance,
      CookieManager cookieManager) {
    instance.cookieManager = cookieManager;
  }

  /**
   * The I/O and main dispatchers share the CoroutineDispatcher type, so only the chosen setter
   * decides which field gets which instance.
   */
  public static void injectIoDispatcher(DeveloperFragment instance, CoroutineDispatcher ioDispatcher) {
    instance.ioDispatcher = ioDispatcher;
  }

  public static void injectMainDispatcher(DeveloperFragment instance,
      CoroutineDispatcher mainDispatcher) {
    instance.mainDispatcher = mainDispatcher;
  }

  public static void injectPaymentsHelper(DeveloperFragment instance, PaymentsHelper paymentsHelper) {
    instance.paymentsHelper = paymentsHelper;
  }

  public static void injectPreferencesManager(DeveloperFragment instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectApiClient(DeveloperFragment instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
