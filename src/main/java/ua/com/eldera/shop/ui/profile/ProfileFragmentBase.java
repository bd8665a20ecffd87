package ua.com.eldera.shop.ui.profile;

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
 * Keeps one wrapped context per instance and injects at most once; both attach callbacks run the
 * same two steps.
 */
public abstract class ProfileFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  ProfileFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    // Built once, so a later attach keeps this wrapper and its flag.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextChecked = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while the fragment has no context of its own and the flag is unset.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a repeated or reentrant call never injects twice.
      injected = true;
      ((ProfileFragmentInjector) ((c_2) e_2.a(this)).c()).inject((ProfileFragment) e_2.a(this));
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
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureComponentContext, so only a wrapper left by an earlier attach is compared.
    ContextWrapper wrapper = componentContext;
    d_2.d(wrapper == null
        || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }
}
