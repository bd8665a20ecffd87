/*
 * Sets the analyticsManager field of a ChooseSectionsDialog directly, so that field cannot be
 * private.
 */
package ua.com.eldera.shop.ui.recent;

import ua.com.eldera.shop.manager.AnalyticsManager;

public abstract class ChooseSectionsDialogMembersInjector {
  public static void injectAnalyticsManager(ChooseSectionsDialog instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
