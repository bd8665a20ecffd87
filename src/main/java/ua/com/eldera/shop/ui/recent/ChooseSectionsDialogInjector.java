package ua.com.eldera.shop.ui.recent;

/**
 * Called at most once per dialog, from injectOnce.
 */
public interface ChooseSectionsDialogInjector {
  void inject(ChooseSectionsDialog dialog);
}
