package ua.com.eldera.shop.ui.checkout.delivery.address;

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
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
      ((DeliveryAddressInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment((DeliveryAddressFragment) UnsafeCasts.unsafeCast(this));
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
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
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
