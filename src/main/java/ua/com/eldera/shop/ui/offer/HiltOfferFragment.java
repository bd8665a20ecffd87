package ua.com.eldera.shop.ui.offer;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Injected {@link OfferFragment}.
 */
public abstract class HiltOfferFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;
  /**
   * Stays false until the first initialization, so getContext before any attach returns null.
   */
  private boolean fallbackEnabled;
  private boolean injected = false;

  HiltOfferFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      fallbackEnabled = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // fallbackEnabled can only be true once componentContext exists, so a detached fragment then
    // gets the old context instead of null.
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a re-entrant or throwing injection is never run a
      // second time.
      injected = true;
      ((OfferFragmentInjector) ((c_2) e_2.a(this)).c())
          .injectOfferFragment((OfferFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is built before injection so that getContext already returns it while injecting.
    initComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext returns a new inflater, so the one from super is left unchanged.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when g_2.e of the stored context is this same
    // Activity instance.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }
}
