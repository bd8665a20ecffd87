package ua.com.eldera.shop.ui.checkout.payment;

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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/** Base Hilt injected class for {@linkplain PaymentFragment}. */
public abstract class PaymentFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext;

  /**
   * Set before injectFragment runs, so the two onAttach overloads inject only once.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  PaymentFragmentBase(int layoutRes, String screenName) {
    super(layoutRes, screenName);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override public Context getContext() {
    // The flag is false before the first attach, so a detached fragment gets null rather than a
    // new wrapper.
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
      ((PaymentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment((PaymentFragment) UnsafeCasts.unsafeCast(this));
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
    // Views inflated here get the cloned inflater's context instead of the context super returned.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Checked before initContext, so a reattach must match the kept wrapper's activity; the
    // wrapper is never rebuilt.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
