/*
 * Wires a BaseViewModelFragment into dependency injection and context wrapping. Attaching through
 * either onAttach overload first calls initContext, which creates the ContextWrapper and reads the
 * FragmentGetContextFix flag once. It then calls inject, which runs PickOrderNumberInjector.inject
 * on the subclass a single time. getContext returns that wrapper, and onGetLayoutInflater also
 * clones the inflater onto a wrapper.
 */
package ua.com.eldera.shop.ui.promotion.registration.pick_order_number;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for PickOrderNumberFragment; inject() casts UnsafeCasts.unsafeCast(this) to that type before injecting.
 */
public abstract class PickOrderNumberFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // hasParentContext is true only when the flag is disabled; getContext then keeps returning
      // the wrapper after super.getContext() goes null.
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean hasParentContext;

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  /**
   * Package-private, so every subclass must live in this package; the three arguments go straight
   * to BaseViewModelFragment.
   */
  PickOrderNumberFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PickOrderNumberInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((PickOrderNumberFragment) UnsafeCasts.unsafeCast(this));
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
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the context from FragmentComponentManager.createContextWrapper instead of the inflater's own.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws IllegalStateException when a wrapper already exists for a different activity; the
    // first attach has no wrapper and always passes.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
