package ua.com.eldera.shop.ui.profile.account;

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
 * Keeps one wrapped context and injects dependencies at most once per instance.
 */
public abstract class ProfileAccountFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  /**
   * Package-private, so subclasses must sit in this package; arguments pass through unchanged.
   */
  ProfileAccountFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    // Created only on first use; reattaching never replaces the wrapper or recomputes the flag.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextChecked = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set first, so a repeated or reentrant call skips injection.
      injected = true;
      ((ProfileAccountFragmentInjector) ((c_2) e_2.a(this)).c()).inject((ProfileAccountFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflate through a new clone, while the inherited inflater keeps its own context.
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    d_2.d(wrapper == null
        || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }
}
