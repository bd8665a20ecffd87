/*
 * Sits between SplashFragment and BaseViewModelFragment to supply Hilt member injection. The first
 * attach builds one fragment-scoped ContextWrapper around the host context, then fetches the
 * SplashFragmentInjector entry point from the generated component and injects the fragment once.
 * getContext returns that wrapper rather than the host context, and the layout inflater is cloned
 * onto a fresh wrapper so inflated views see a wrapped context too.
 */
package ua.com.eldera.shop.ui.home.splash;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Entry point through which Dagger-Hilt injects into {@link SplashFragment}.
 */
public abstract class HiltSplashFragment extends BaseViewModelFragment {
  /**
   * Built once by ensureComponentContext and never cleared, so later calls reuse the same wrapper.
   */
  private ContextWrapper componentContext;

  private boolean useFallbackContext;

  HiltSplashFragment(int contentLayoutId, int menuResId, String name) {
    super(contentLayoutId, menuResId, name);
  }

  @Override
  public Context getContext() {
    // With the host context gone and the fallback off, this returns null rather than the cached
    // wrapper.
    if (super.getContext() == null && !useFallbackContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      useFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * This method injects the members of {@link SplashFragment}.
   */
  @Override
  protected void inject() {
    if (!injected) {
      // Flagged before injecting, so whichever onAttach overload runs second skips injection, and
      // an injection that throws is not retried.
      injected = true;
      ((SplashFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSplashFragment((SplashFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the FragmentComponentManager.createContextWrapper context, not the parent inflater's.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails if an existing wrapper belongs to a different activity than the one now attaching.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
