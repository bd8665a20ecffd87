/*
 * Wires the suited fit-size offer fragment into Hilt's fragment component, extending
 * BaseViewModelFragment. The first attach creates and caches a wrapper around the host context.
 * Then the fragment casts itself to a component holder and calls the
 * OfferFitSizeSuitedFragmentInjector entry point on itself, guarded so this runs only once.
 * getContext returns the cached wrapper, and onGetLayoutInflater clones the inflater around a new
 * wrapper, so both routes look up dependencies through the fragment's component.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited;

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
 * Injected {@link OfferFitSizeSuitedFragment}.
 */
public abstract class HiltOfferFitSizeSuitedFragment extends BaseViewModelFragment {
  /**
   * Created once from super.getContext() and reused after that; the onAttach(Activity)
   * precondition compares the host with it.
   */
  private ContextWrapper componentContext;
  /**
   * Recorded alongside the wrapper. Before that happens it stays false, so getContext gives null
   * while the framework context is null.
   */
  private boolean fallbackEnabled;
  /**
   * Prevents a second injection when both onAttach overloads run inject().
   */
  private boolean injected = false;

  HiltOfferFitSizeSuitedFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      // The null check keeps the first wrapper, so later calls neither replace it nor re-read the
      // flag.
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
      ((OfferFitSizeSuitedFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOfferFitSizeSuitedFragment((OfferFitSizeSuitedFragment) UnsafeCasts.unsafeCast(this));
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
    // The inflater is cloned around a wrapper so that inflated views receive the fragment-scoped
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when FragmentComponentManager.findActivity of the stored context is the same
    // Activity instance.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
}
