/*
 * Connects the producer offers fragment to Hilt's fragment component, extending
 * BaseViewModelFragment. The first attach wraps the host context and caches the wrapper. It then
 * obtains the component through the holder cast and passes itself, cast to ProducerOffersFragment,
 * to ProducerOffersFragmentInjector, guarded so injection runs once. getContext returns the cached
 * wrapper and onGetLayoutInflater clones the inflater around a new one, so lookups from code and
 * from inflated views both reach the fragment's component.
 */
package ua.com.eldera.shop.ui.offer.producer;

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
 * Injected {@link ProducerOffersFragment}.
 */
public abstract class HiltProducerOffersFragment extends BaseViewModelFragment {
  /**
   * Lazily built from super.getContext() and reused for the fragment's life; the
   * onAttach(Activity) precondition checks the host against it.
   */
  private ContextWrapper componentContext;
  /**
   * Set only together with the wrapper. While it is false, getContext returns null if the
   * framework context is null.
   */
  private boolean fallbackEnabled;
  /**
   * Both onAttach overloads call inject(), and this flag makes every call after the first a no-op.
   */
  private boolean injected = false;

  HiltProducerOffersFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      // Because of the null check, later attaches reuse this wrapper and leave the flag unchanged.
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
      ((ProducerOffersFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectProducerOffersFragment((ProducerOffersFragment) UnsafeCasts.unsafeCast(this));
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
    // Cloning around a wrapper hands inflated views the fragment-scoped context.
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
