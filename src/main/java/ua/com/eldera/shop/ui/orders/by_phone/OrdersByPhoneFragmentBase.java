package ua.com.eldera.shop.ui.orders.by_phone;

import P5.c_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * getContext returns a wrapper built once; members are injected on the first attach.
 */
public abstract class OrdersByPhoneFragmentBase extends BaseViewModelFragment  {
  private ContextWrapper hiltContextWrapper;

  private boolean hasInjectedContext;

  private boolean injectionDone = false;

  OrdersByPhoneFragmentBase(int contentLayoutId, int appBarId, String screenName) {
    super(contentLayoutId, appBarId, screenName);
  }

  private void ensureContextWrapper() {
    // Wrapper and flag are set together, and only while no wrapper exists.
    if (hiltContextWrapper == null) {
      hiltContextWrapper = N5.g_2.b(super.getContext(), this);
      hasInjectedContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Unattached and without the flag, return null rather than wrap a null context.
    if (super.getContext() == null && !hasInjectedContext) {
      return null;
    }
    ensureContextWrapper();
    return hiltContextWrapper;
  }

  // Members are injected only on the first attach.
  @Override
  protected void injectOnce() {
    if (!injectionDone) {
      // Set before injecting, so a nested call cannot inject twice.
      injectionDone = true;
      ((OrdersByPhoneFragmentInjector) ((c_2) P5.e_2.a(this)).c()).injectOrdersByPhoneFragment((OrdersByPhoneFragment) P5.e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(N5.g_2.d(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = hiltContextWrapper;
    // Holds on first attach, or when the earlier wrapper matches this activity.
    P5.d_2.d(wrapper == null || N5.g_2.e(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
