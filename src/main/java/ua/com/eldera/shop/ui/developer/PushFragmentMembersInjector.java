/*
 * Two static setters that write a GsonProvider and a PushManager directly into a PushFragment's
 * fields, replacing any earlier values.
 */
package ua.com.eldera.shop.ui.developer;

import ua.com.eldera.shop.manager.PushManager;
import ua.com.eldera.shop.provider.GsonProvider;

public abstract class PushFragmentMembersInjector {

  public static void injectDataProvider(PushFragment instance, GsonProvider dataProvider) {
    instance.gsonProvider = dataProvider;
  }

  public static void injectPushManager(PushFragment instance, PushManager pushManager) {
    instance.pushManager = pushManager;
  }
}
