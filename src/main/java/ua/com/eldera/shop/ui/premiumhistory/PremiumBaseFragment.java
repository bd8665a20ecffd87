/*
 * Sets up dependency injection for the premium history screen: when it attaches, the host context
 * is wrapped in a Hilt fragment component context and PremiumHistoryFragment is injected through
 * PremiumHistoryFragmentInjector. getContext hands out the wrapper rather than the raw context.
 * The inflater is cloned into a component wrapper, so inflated views reach the same bindings. The
 * wrapper is built once and kept.
 */
package ua.com.eldera.shop.ui.premiumhistory;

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

public abstract class PremiumBaseFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;
  private boolean disableGetContext;

  PremiumBaseFragment(
      int layoutId, int menuId, String name) {
    super(layoutId, menuId, name);
  }

  /**
   * Guards inject, which runs from each of the two onAttach overloads, so injection happens only
   * once.
   */
  private boolean injected = false;

  // Creates the component context on first use.
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is read together with the first wrapper; with it false, getContext gives null
      // while detached.
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Without a super context the fragment is detached.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }

    ensureComponentContext();
    return componentContext;
  }

  // Inject the Fragment only once
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PremiumHistoryFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((PremiumHistoryFragment) UnsafeCasts.unsafeCast(this));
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
    // The clone gives inflated views a context bound to this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedActivity = componentContext;
    // Any wrapper from an earlier attach has to come from this activity; a different activity
    // fails the check.
    Preconditions.checkState(
        wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    ensureComponentContext();
    inject();
  }
}
