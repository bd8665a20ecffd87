/*
 * Hilt injection base for the orders-by-phone fragment. When the fragment attaches, it wraps the
 * host context once in a Hilt context wrapper and injects the concrete OrdersByPhoneFragment from
 * the generated component. The same wrapper is then returned by getContext and used to clone the
 * layout inflater, so dependency lookups from views go through the fragment component.
 */
package ua.com.eldera.shop.ui.orders.by_phone;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class OrdersByPhoneFragmentBase extends BaseViewModelFragment  {
  /**
   * Lazily created and held until the instance is discarded; no code here sets it back to null.
   */
  private ContextWrapper hiltContextWrapper;

  /**
   * Set from the get-context-fix flag together with the wrapper. When true, getContext returns the
   * wrapper even once the base context is gone.
   */
  private boolean hasInjectedContext;

  /**
   * Stops the second onAttach overload from injecting a second time.
   */
  private boolean injectionDone = false;

  /**
   * Package-private, so only classes in this package can subclass it. All arguments are forwarded
   * unchanged to BaseViewModelFragment.
   */
  OrdersByPhoneFragmentBase(int contentLayoutId, int appBarId, String screenName) {
    super(contentLayoutId, appBarId, screenName);
  }

  /**
   * The null check means the first base context wins, and later contexts are ignored.
   */
  private void ensureContextWrapper() {
    if (hiltContextWrapper == null) {
      hiltContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasInjectedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null until attach, because the flag is false until the wrapper has been built.
    if (super.getContext() == null && !hasInjectedContext) {
      return null;
    }
    ensureContextWrapper();
    return hiltContextWrapper;
  }

  // Members are injected only on the first attach.
  @Override
  protected void inject() {
    if (!injectionDone) {
      // Set ahead of the call, so an injection that throws is not repeated on re-attach.
      injectionDone = true;
      ((OrdersByPhoneFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOrdersByPhoneFragment((OrdersByPhoneFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Calling super first makes super.getContext() non-null before the wrapper is built from it.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a Hilt wrapper so that inflated views resolve through the fragment
    // component.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = hiltContextWrapper;
    // Throws IllegalStateException when the cached wrapper's activity differs from the activity
    // now attaching.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
