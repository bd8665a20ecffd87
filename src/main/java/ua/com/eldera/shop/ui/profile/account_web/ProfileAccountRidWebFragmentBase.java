package ua.com.eldera.shop.ui.profile.account_web;

import P5.c_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Wraps the host context once and injects dependencies once per instance.
 */
public abstract class ProfileAccountRidWebFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  ProfileAccountRidWebFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = N5.g_2.b(super.getContext(), this);
      contextChecked = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no own context and the flag was never set.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // Marked before injection, so even an inject call that throws is not retried.
      injected = true;
      ((ProfileAccountRidWebFragmentInjector) ((c_2) P5.e_2.a(this)).c()).inject((ProfileAccountRidWebFragment) P5.e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(N5.g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Captured before the wrapper is built, so with no wrapper yet the condition holds.
    ContextWrapper wrapper = componentContext;
    P5.d_2.d(wrapper == null
        || N5.g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }
}
