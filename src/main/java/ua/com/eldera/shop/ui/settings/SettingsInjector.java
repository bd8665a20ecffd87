package ua.com.eldera.shop.ui.settings;

/**
 * The base class calls this at most once per fragment instance.
 */
public interface SettingsInjector {
  void inject(SettingsFragment fragment);
}
