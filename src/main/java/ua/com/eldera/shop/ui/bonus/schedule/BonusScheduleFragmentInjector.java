package ua.com.eldera.shop.ui.bonus.schedule;

/** Injector Interface for Hilt */
public interface BonusScheduleFragmentInjector {
  /**
   * Called at most once per fragment, from injectIfNeeded in BonusScheduleFragmentBase.
   */
  void inject(BonusScheduleFragment fragment);
}
