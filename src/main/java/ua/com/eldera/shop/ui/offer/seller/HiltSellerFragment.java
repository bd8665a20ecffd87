package ua.com.eldera.shop.ui.offer.seller;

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
 * Injected {@link SellerFragment}.
 */
public abstract class HiltSellerFragment extends BaseViewModelFragment {
  /**
   * Built lazily exactly once, and it stays null until attach or until getContext is first called
   * with a host context.
   */
  private ContextWrapper componentContext;
  private boolean fallbackEnabled;
  private boolean injected = false;

  HiltSellerFragment(int contentLayoutId, int toolbarTitle,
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
    // fallbackEnabled becomes true only together with componentContext, so after detach the old
    // context is returned instead of null.
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before the injection call, so injection happens once per instance even if
      // it throws.
      injected = true;
      ((SellerFragmentInjector) ((c_2) e_2.a(this)).c())
          .injectSellerFragment((SellerFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is set before injection so getContext is usable while injecting.
    initComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when g_2.e of the stored context is this same
    // Activity.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }
}
