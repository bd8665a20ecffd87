package ua.com.eldera.shop.ui.checkout.delivery.pickups;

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

/** Base Hilt injected class for {@linkplain PickupsFragment}. */
public abstract class PickupsFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  /**
   * Set before injectFragment runs, so both onAttach overloads inject only once.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  PickupsFragmentBase(int layoutRes, int optionsMenuId, String screenName) {
    super(layoutRes, optionsMenuId, screenName);
  }

  private void initContext() {
    // Runs once; the wrapper and flag are taken from the same host context and never cleared here.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextFixDisabled = a_2.a(super.getContext());
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override public Context getContext() {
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
      ((PickupsInjector) ((c_2) e_2.a(this)).c()).injectFragment((PickupsFragment) e_2.a(this));
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    // Injection comes after initContext, so the injected fragment already has its wrapper.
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
    // The local copy holds the wrapper from before this attach; null means this is the first
    // attach.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
