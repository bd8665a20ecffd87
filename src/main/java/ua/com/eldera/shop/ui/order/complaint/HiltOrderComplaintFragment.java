/*
 * Supplies Hilt setup for a view-model fragment: on attach it wraps the base context in a
 * component-backed wrapper and injects the fragment's members once through OrderComplaintInjector.
 * getContext and both onAttach overloads obtain the wrapper lazily through ensureComponentContext.
 * onGetLayoutInflater clones the inflater onto a wrapper. Calling super.onAttach first matters
 * because the wrapper is built from super.getContext(), which must be non-null.
 */
package ua.com.eldera.shop.ui.order.complaint;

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

public abstract class HiltOrderComplaintFragment extends BaseViewModelFragment {
  /**
   * Built once, when a base context first exists, and returned by getContext from then on.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltOrderComplaintFragment(int contentLayoutId, int titleId,
      String analyticsScreenName) {
    super(contentLayoutId, titleId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Recorded only when the wrapper is created, so it is false before any attach.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached with the flag false, null is returned and any earlier wrapper is not exposed.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flag set first; the later onAttach overload then finds it true and skips the injection.
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((OrderComplaintInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOrderComplaintFragment((OrderComplaintFragment) UnsafeCasts.unsafeCast(this));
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
    // Views inflated by this fragment get the FragmentComponentManager.createContextWrapper context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The existing wrapper, if any, must lead to the same activity that is now attaching, or this
    // check fails with the message below.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    ensureComponentContext();
    inject();
  }
}
