package ua.com.eldera.shop.ui.checkout.checkout_profile_web;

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

/** Base Hilt injected class for {@linkplain CheckoutProfileRidWebFragment}. */
public abstract class CheckoutProfileRidWebFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  /**
   * Set before injectFragment runs, so both onAttach overloads, and any re-entry, inject only
   * once.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  CheckoutProfileRidWebFragmentBase(int layoutRes, int optionsMenuId, String screenName) {
    super(layoutRes, optionsMenuId, screenName);
  }

  /**
   * Both fields are filled together from one host context, only on the first call; nothing here
   * resets them.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextFixDisabled = a_2.a(super.getContext());
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override public Context getContext() {
    // The flag stays false until the first attach, so a fragment never attached gets null instead
    // of a wrapper.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CheckoutProfileRidWebInjector) ((c_2) e_2.a(this)).c()).injectFragment((CheckoutProfileRidWebFragment) e_2.a(this));
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The local copy is read before initContext, so the check sees the wrapper from an earlier
    // attach; null means first attach.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
