package ua.com.eldera.shop.ui.online_payment;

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
 * Base for the online payment fragment. It injects members once on attach and serves a wrapped
 * context from getContext.
 */
public abstract class HiltOnlinePaymentFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltOnlinePaymentFragment(int contentLayoutId, int titleId,
      String analyticsScreenName) {
    super(contentLayoutId, titleId, analyticsScreenName);
  }

  /**
   * Idempotent: both values are set together on the first call that finds componentContext null.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment gets null here. Building a wrapper from a null base context is avoided
    // unless disableGetContextFix allows it.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // Setting the flag before the call means a second onAttach never injects again.
    if (!injected) {
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((OnlinePaymentInjector) ((c_2) e_2.a(this)).c()).injectOnlinePaymentFragment((OnlinePaymentFragment) e_2.a(this));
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
    // Inflation goes through a clone bound to the g_2.d context.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes when no wrapper exists yet, or when the existing one traces back to this
    // same activity.
    ContextWrapper wrapper = componentContext;
    d_2.d(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    ensureComponentContext();
    inject();
  }
}
