package ua.com.eldera.shop.ui.bonus.history;

/** Injector Interface for Hilt */
public interface BonusHistoryFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in BonusHistoryFragmentBase.
   */
  void inject(BonusHistoryFragment fragment);
}
