package ua.com.eldera.shop.ui.offer.full_size_media;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import injection.FullSizeMediaListFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Injects FullSizeMediaListFragment once on attach; the base here is BaseScreenFragment, and the
 * toolbar title is a boxed Integer.
 */
public abstract class HiltFullSizeMediaListFragment extends BaseScreenFragment {
  private ContextWrapper componentContext;
  private boolean fallbackEnabled;
  private boolean injected = false;

  /**
   * toolbarTitle may be null and is passed on as is.
   */
  HiltFullSizeMediaListFragment(int contentLayoutId, Integer toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      fallbackEnabled = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // fallbackEnabled is set only alongside componentContext, so after detach the earlier context
    // is returned instead of null.
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so injection never runs twice, even after an exception.
      injected = true;
      ((FullSizeMediaListFragmentInjector) ((c_2) e_2.a(this)).c()).injectFullSizeMediaListFragment((FullSizeMediaListFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The context is set up before injection so getContext returns it during injection.
    initContext();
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
    // The condition holds on the first attach, or when g_2.e of the stored context is this very
    // Activity.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectIfNeeded();
  }
}
