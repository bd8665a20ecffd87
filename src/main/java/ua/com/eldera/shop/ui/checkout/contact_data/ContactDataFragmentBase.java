package ua.com.eldera.shop.ui.checkout.contact_data;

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

/** Base Hilt injected class for {@linkplain ContactDataFragment}. */
public abstract class ContactDataFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  /**
   * Guards injectFragment, since inject() runs from both onAttach overloads.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  ContactDataFragmentBase(int layoutRes, int optionsMenuId, String screenName) {
    super(layoutRes, optionsMenuId, screenName);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextFixDisabled = a_2.a(super.getContext());
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override public Context getContext() {
    // After detach, with the flag set, this returns the wrapper kept from the first attach rather
    // than null.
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
      ((ContactDataInjector) ((c_2) e_2.a(this)).c()).injectFragment((ContactDataFragment) e_2.a(this));
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // super.onAttach comes first so the host context exists; the wrapper is built before injection
    // runs.
    initContext();
    inject();
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this fragment use the cloned inflater's context, not the one super
    // returned.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The wrapper is never rebuilt, so a later attach passes only if g_2.e of the kept wrapper is
    // this activity.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
