/*
 * Prepares the additional-price fragment for dependency injection when it is attached. initContext
 * builds the component wrapper around the host context, and inject then passes this object to the
 * AdditionalPriceFragmentInjector obtained from its own component. Both onAttach overloads call
 * the pair in that order, so the wrapper exists before injection runs and before getContext hands
 * it out.
 */
package ua.com.eldera.shop.ui.offer.taball;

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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the additional price screen. The context is cached once, and injection is guarded by
 * injected.
 */
public abstract class AdditionalPriceFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  /**
   * Package-private, so only subclasses in the same package can call it.
   */
  AdditionalPriceFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the component call, so if a cast throws, injection is not attempted
      // again; the concrete object must implement GeneratedComponentManagerHolder and be an
      // AdditionalPriceFragment.
      injected = true;
      ((AdditionalPriceFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectAdditionalPrice((AdditionalPriceFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A fresh wrapper around the inflater is made on each call, so views inflated here see the
    // fragment component context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
