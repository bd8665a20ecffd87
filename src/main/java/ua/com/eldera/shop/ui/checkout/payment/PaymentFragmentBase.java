package ua.com.eldera.shop.ui.checkout.payment;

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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/** Base Hilt injected class for {@linkplain PaymentFragment}. */
public abstract class PaymentFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext6;

  /**
   * Set before injectFragment runs, so the two onAttach overloads inject only once.
   */
  private boolean injected6 = false;

  private boolean contextFixDisabled;

  PaymentFragmentBase(int layoutRes, String screenName) {
    super(layoutRes, screenName);
  }

  private void initContext() {
    if (componentContext6 == null) {
      componentContext6 = g_2.b(super.getContext(), this);
      contextFixDisabled = a_2.a(super.getContext());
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
    return componentContext6;
  }

  @Override
  protected void injectOnce() {
    if (!injected6) {
      injected6 = true;
      ((PaymentInjector) ((c_2) e_2.a(this)).c()).injectFragment((PaymentFragment) e_2.a(this));
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here get the cloned inflater's context instead of the context super returned.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext6 = this.componentContext6;
    // Checked before initContext, so a reattach must match the kept wrapper's activity; the
    // wrapper is never rebuilt.
    d_2.d(componentContext6 == null || g_2.e(componentContext6) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
