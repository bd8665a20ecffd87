/*
 * Adds Hilt behaviour to a view-model fragment: when attached it builds a component-backed wrapper
 * around the base context and injects its members once through OrderChangeRecipientInjector.
 * ensureComponentContext creates the wrapper lazily, and getContext and both onAttach overloads
 * share it. onGetLayoutInflater returns a clone of the inflater built on another wrapper. Each
 * onAttach calls super first so that a base context exists before the wrapper is made from it.
 */
package ua.com.eldera.shop.ui.order.change_recipient;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class HiltOrderChangeRecipientFragment extends BaseViewModelFragment {
  /**
   * Stays null until a base context exists, and is then reused for every later getContext call.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltOrderChangeRecipientFragment(int contentLayoutId, int titleId,
      String analyticsScreenName) {
    super(contentLayoutId, titleId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Evaluated once with the wrapper, so before attach the flag is false.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // If the base context is gone and the flag is false, the answer is null rather than an old
    // wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set ahead of the injection so that, when both onAttach overloads run, only the first one
      // injects.
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((OrderChangeRecipientInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOrderChangeRecipientFragment((OrderChangeRecipientFragment) UnsafeCasts.unsafeCast(this));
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
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning keeps the parent inflater's settings and swaps in the FragmentComponentManager.createContextWrapper context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Allows the first attach, with no wrapper yet, or a repeat attach to the same activity; any
    // other activity makes the check fail with this message.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    ensureComponentContext();
    inject();
  }
}
