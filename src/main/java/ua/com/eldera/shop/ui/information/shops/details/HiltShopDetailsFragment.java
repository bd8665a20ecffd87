package ua.com.eldera.shop.ui.information.shops.details;

import J5.a_2;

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
 * Entry point through which Dagger-Hilt injects into {@link ShopDetailsFragment}.
 */
public abstract class HiltShopDetailsFragment extends BaseViewModelFragment {
  /**
   * Built once from the first base context and kept across later attaches.
   */
  private ContextWrapper componentContext;

  private boolean useFallbackContext;

  HiltShopDetailsFragment(int contentLayoutId, int menuResId, String name) {
    super(contentLayoutId, menuResId, name);
  }

  @Override
  public Context getContext() {
    // Null while detached unless the fallback flag set on first build is true.
    if (super.getContext() == null && !useFallbackContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      useFallbackContext = a_2.a(super.getContext());
    }
  }

  private boolean injected = false;

  /**
   * This method injects the members of {@link ShopDetailsFragment}.
   */
  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so both onAttach overloads together inject only once.
      injected = true;
      ((ShopDetailsFragmentInjector) ((c_2) e_2.a(this)).c()).injectShopDetailsFragment((ShopDetailsFragment) e_2.a(this));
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
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the g_2.d context, not the parent inflater's.
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper kept from an earlier attach must belong to this same activity.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
