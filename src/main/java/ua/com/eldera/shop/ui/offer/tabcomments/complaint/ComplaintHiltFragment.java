package ua.com.eldera.shop.ui.offer.tabcomments.complaint;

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

public abstract class ComplaintHiltFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  ComplaintHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Sets both fields once from the first context; later calls, including after reattachment, keep
   * that first value.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), ComplaintHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // usesFallbackContext starts false, so a detached fragment returns null until initContext has
    // run.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // Because the flag is set before inject, the second onAttach overload skips injection, and a
    // throwing inject is never retried.
    if (!injected) {
      injected = true;
      ((ComplaintInjector) ((c_2) e_2.a(this)).c()).inject((ComplaintFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when g_2.e of the stored context is this activity; a fragment kept
    // across activities fails the check.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
