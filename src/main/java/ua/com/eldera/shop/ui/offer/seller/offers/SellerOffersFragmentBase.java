package ua.com.eldera.shop.ui.offer.seller.offers;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the seller offers screen. The context it exposes is built once, and injection runs
 * once, whichever onAttach overload fires first.
 */
public abstract class SellerOffersFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext10;

  private boolean disableGetContext;

  private boolean injected17 = false;

  SellerOffersFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    // Built only on the first call. Later attaches reuse it, which is why onAttach(Activity)
    // checks that it still matches the activity.
    if (componentContext10 == null) {
      componentContext10 = g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no host context and the flag unset, callers get null instead of a context built from
    // null.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext10;
  }

  @Override
  protected void injectOnce() {
    // The flag is set before the call, so when both onAttach overloads run, injection still
    // happens only once.
    if (!injected17) {
      injected17 = true;
      ((SellerOffersFragmentInjector) ((c_2) e_2.a(this)).c())
          .injectSellerOffers((SellerOffersFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    d_2.d(
        componentContext10 == null
            || g_2.e(componentContext10) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
