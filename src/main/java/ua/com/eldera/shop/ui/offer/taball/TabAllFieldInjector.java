/*
 * Static setter that puts the given PlayerCache into the fragment's exoPlayerManager field.
 */
package ua.com.eldera.shop.ui.offer.taball;

import ua.com.eldera.shop.manager.PlayerCache;

public abstract class TabAllFieldInjector {
  public static void injectManager(TabAllFragment instance, PlayerCache manager) {
    instance.exoPlayerManager = manager;
  }
}
