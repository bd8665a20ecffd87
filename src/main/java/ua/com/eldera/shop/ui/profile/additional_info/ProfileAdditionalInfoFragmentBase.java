package ua.com.eldera.shop.ui.profile.additional_info;

import N5.g_2;

import P5.c_2;
import P5.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Wraps the host context once and injects dependencies at most once per instance.
 */
public abstract class ProfileAdditionalInfoFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  ProfileAdditionalInfoFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Wrapper and flag are computed together, once, from the context present at that moment.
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
    // Both casts throw ClassCastException unless the returned objects have the expected types.
    if (!injected) {
      // Set before injecting, so repeated attach callbacks cannot inject a second time.
      injected = true;
      ((ProfileAdditionalInfoFragmentInjector) ((c_2) P5.e_2.a(this)).c()).inject((ProfileAdditionalInfoFragment) P5.e_2.a(this));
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
    // Read before ensureComponentContext; after the first attach this wrapper never changes.
    ContextWrapper wrapper = componentContext;
    d_2.d(wrapper == null
        || g_2.e(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectIfNeeded();
  }
}
