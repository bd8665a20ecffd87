package ua.com.eldera.shop.ui.bonus.infopage;

/** Injector Interface for Hilt */
public interface BonusInfoPageFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in BonusInfoPageFragmentBase.
   */
  void inject(BonusInfoPageFragment fragment);
}
