package ua.com.eldera.shop.ui.profile.pets;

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

public abstract class HiltProfilePetsFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  HiltProfilePetsFragment(int layoutResId, int toolbarTitleId, String viewModelKey) {
    super(layoutResId, toolbarTitleId, viewModelKey);
  }

  /**
   * Runs only while componentContext is null, so later attaches keep the first value;
   * disableGetContext is fixed in the same step.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContext = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach this returns null unless disableGetContext was set; otherwise callers get
    // componentContext.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private boolean injected = false;

  // Injects the fragment's members only once.
  @Override
  protected void inject() {
    if (!injected) {
      // Set before the call, so an injection that throws is never retried.
      injected = true;
      ((ProfilePetsEntryPoint) ((c_2) e_2.a(this)).c()).inject((ProfilePetsFragment) e_2.a(this));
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
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = this.componentContext;
    // The check holds on the first attach, while componentContext is still null, or when
    // reattaching to the same activity.
    d_2.d(wrapperContext == null || g_2.e(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
