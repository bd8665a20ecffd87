/*
 * Connects the empty fit-size offer fragment to Hilt's fragment component on top of
 * BaseViewModelFragment. On attach it wraps the host context once and caches it. It then resolves
 * the generated component through the holder cast and passes itself, cast to
 * OfferFitSizeEmptyFragment, to the matching entry point, and a flag keeps that to a single
 * injection. The wrapped context is what getContext returns, and a second wrapper is given to the
 * layout inflater, so dependency lookups through either reach the fragment's component.
 */
package ua.com.eldera.shop.ui.offer.fit_size.empty;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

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
 * Injected {@link OfferFitSizeEmptyFragment}.
 */
public abstract class HiltOfferFitSizeEmptyFragment extends BaseViewModelFragment {
  /**
   * Cached on first use and never rebuilt, so every getContext caller receives one wrapper; the
   * onAttach(Activity) precondition checks the host against it.
   */
  private ContextWrapper componentContext;
  /**
   * Set only when the wrapper is created. While it is false, a null framework context makes
   * getContext return null.
   */
  private boolean fallbackEnabled;
  /**
   * Guards inject() because it is reached from both onAttach overloads; only the first call
   * injects.
   */
  private boolean injected = false;

  HiltOfferFitSizeEmptyFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      // The wrapper and the flag are set together, once, the first time a context is asked for.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fallbackEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override protected void inject() {
    if (!injected) {
      injected = true;
      ((OfferFitSizeEmptyFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOfferFitSizeEmptyFragment((OfferFitSizeEmptyFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a component-aware wrapper, so inflated views resolve against the
    // fragment's scope.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when FragmentComponentManager.findActivity of the stored context is this same
    // Activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
}
