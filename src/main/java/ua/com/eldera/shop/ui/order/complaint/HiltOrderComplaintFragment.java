package ua.com.eldera.shop.ui.order.complaint;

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
 * Base for the order complaint fragment. It injects members on first attach and returns a wrapped
 * context from getContext.
 */
public abstract class HiltOrderComplaintFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltOrderComplaintFragment(int contentLayoutId, int titleId,
      String analyticsScreenName) {
    super(contentLayoutId, titleId, analyticsScreenName);
  }

  /**
   * Sets the wrapper and the flag together, only on the first call made while componentContext is
   * null.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While detached, returns null instead of wrapping a missing context, unless
    // disableGetContextFix is true.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // Prevents a second injection when both onAttach overloads run.
    if (!injected) {
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((OrderComplaintInjector) ((c_2) e_2.a(this)).c()).injectOrderComplaintFragment((OrderComplaintFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the g_2.d context.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureComponentContext so it reflects only earlier attaches.
    ContextWrapper wrapper = componentContext;
    d_2.d(
        wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    ensureComponentContext();
    inject();
  }
}
