package ua.com.eldera.shop.ui.checkout.delivery.address;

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
 * Base Hilt injected class for {@linkplain DeliveryAddressFragment}.
 */
public abstract class DeliveryAddressFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  /**
   * Guards injectFragment, since inject() runs from both onAttach overloads.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  DeliveryAddressFragmentBase(int layoutRes, int optionsMenuId, String screenName) {
    super(layoutRes, optionsMenuId, screenName);
  }

  /**
   * Both fields come from the same host context, set only while the wrapper is still null.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextFixDisabled = a_2.a(super.getContext());
    }
  }

  /**
   * Don't override unless you have a really good idea of the consequences!
   */
  @Override public Context getContext() {
    // With no host context, null is returned unless the flag was set at attach; then the kept
    // wrapper is returned.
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
      ((DeliveryAddressInjector) ((c_2) e_2.a(this)).c()).injectFragment((DeliveryAddressFragment) e_2.a(this));
    }
  }

  /**
   * Don't override unless you have a really good idea of the consequences!
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  /**
   * Don't override unless you have a really good idea of the consequences!
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  /**
   * Don't override unless you have a really good idea of the consequences!
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The first attach passes because the wrapper is still null; a retained fragment reattached
    // elsewhere would not.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
