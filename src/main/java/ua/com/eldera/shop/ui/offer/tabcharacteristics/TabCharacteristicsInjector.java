package ua.com.eldera.shop.ui.offer.tabcharacteristics;

/**
 * Called at most once per fragment, from its base class's injectOnce.
 */
public interface TabCharacteristicsInjector {
  void inject(TabCharacteristicsFragment fragment);
}
