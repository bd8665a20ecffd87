package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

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

public abstract class NewCommentHiltFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  NewCommentHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Both fields are fixed on the first call that finds componentContext null; the first context is
   * kept for the fragment's lifetime.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), NewCommentHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // Until initContext runs, usesFallbackContext is false, so a detached fragment returns null.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // Setting the flag first means only the earlier onAttach overload injects, and an inject that
    // throws is never retried.
    if (!injected) {
      injected = true;
      ((NewCommentInjector) ((c_2) e_2.a(this)).c()).inject((NewCommentFragment) e_2.a(this));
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
    // Holds on first attach or when g_2.e of the stored context is this activity; reattaching to a
    // different activity fails.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
