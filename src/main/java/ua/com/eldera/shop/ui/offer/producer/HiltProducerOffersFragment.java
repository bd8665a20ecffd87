package ua.com.eldera.shop.ui.offer.producer;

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
 * Injected {@link ProducerOffersFragment}.
 */
public abstract class HiltProducerOffersFragment extends BaseViewModelFragment {
  /**
   * Created once and not reset by this class; it is null until attach or until getContext is first
   * called with a host context.
   */
  private ContextWrapper componentContext;
  private boolean fallbackEnabled;
  private boolean injected = false;

  HiltProducerOffersFragment(int contentLayoutId, int toolbarTitle,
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
    // Since fallbackEnabled is only true after componentContext was built, a detached fragment
    // still gets that context rather than null.
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override protected void injectIfNeeded() {
    if (!injected) {
      // The flag is marked first, so a throwing or re-entrant injection is not retried.
      injected = true;
      ((ProducerOffersFragmentInjector) ((c_2) e_2.a(this)).c()).injectProducerOffersFragment((ProducerOffersFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is prepared before injection, so getContext already returns it while
    // dependencies are injected.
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
    // The condition holds on the first attach, or when g_2.e of the stored context is the same
    // Activity instance.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }
}
