package ua.com.eldera.shop.ui.section;

/**
 * The component implements this, and SectionFragmentBase.inject() calls it once.
 */
public interface SectionFragmentInjector {
  void inject(SectionFragment fragment);
}
