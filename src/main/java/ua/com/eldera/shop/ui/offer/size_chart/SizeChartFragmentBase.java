package ua.com.eldera.shop.ui.offer.size_chart;

import P5.c_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for the size chart screen. It caches one context per instance and guards injection with a
 * flag.
 */
public abstract class SizeChartFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  SizeChartFragmentBase(int contentLayoutId, int titleResId,
      String rozetkaAnalyticsScreenName) {
    super(contentLayoutId, titleResId, rozetkaAnalyticsScreenName);
  }

  private void ensureComponentContext() {
    // Created once. Both onAttach overloads call this, and the second call reuses the existing
    // value.
    if (componentContext == null) {
      componentContext = N5.g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, and this returns null unless the flag says
    // otherwise.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SizeChartFragmentInjector) ((c_2) P5.e_2.a(this)).c())
          .injectSizeChart((SizeChartFragment) P5.e_2.a(this));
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
    // Views are inflated through a clone, and the inflater from super is left unchanged.
    return inflater.cloneInContext(N5.g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If the fragment is reattached to a different activity, this check fails with the given
    // message.
    P5.d_2.d(
        componentContext == null || N5.g_2.e(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
