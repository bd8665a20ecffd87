package ua.com.eldera.shop.ui.order.change_recipient;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import J5.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for the change-recipient fragment. It injects members once on attach and exposes a wrapped
 * context through getContext.
 */
public abstract class HiltOrderChangeRecipientFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltOrderChangeRecipientFragment(int contentLayoutId, int titleId,
      String analyticsScreenName) {
    super(contentLayoutId, titleId, analyticsScreenName);
  }

  /**
   * Runs its body once, while componentContext is null. The wrapper and the flag are computed from
   * the same base context.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // No base context means null is returned and no wrapper is created, unless
    // disableGetContextFix was set earlier.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // The flag is set first, so repeated attach calls do not inject twice.
    if (!injected) {
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((OrderChangeRecipientInjector) ((c_2) e_2.a(this)).c()).injectOrderChangeRecipientFragment((OrderChangeRecipientFragment) e_2.a(this));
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
    // Cloning keeps the parent inflater's settings and swaps in the g_2.d context.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper left from an earlier attach must trace back to this same activity. A first attach
    // always passes.
    ContextWrapper wrapper = componentContext;
    d_2.d(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    ensureComponentContext();
    inject();
  }
}
