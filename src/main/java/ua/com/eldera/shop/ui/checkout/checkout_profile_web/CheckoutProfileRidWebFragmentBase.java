package ua.com.eldera.shop.ui.checkout.checkout_profile_web;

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
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
      ((CheckoutProfileRidWebInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment((CheckoutProfileRidWebFragment) UnsafeCasts.unsafeCast(this));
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The local copy is read before initContext, so the check sees the wrapper from an earlier
    // attach; null means first attach.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
