package ua.com.eldera.shop.ui.offer.tabcomments.answer;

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

public abstract class AnswerHiltFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  AnswerHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Both fields are fixed on the first call that finds componentContext null; later calls never
   * replace the first context.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), AnswerHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // Before initContext runs, usesFallbackContext is false, so a detached fragment gets null
    // here.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // Setting the flag first makes the second onAttach overload a no-op and means a throwing
    // inject is not retried.
    if (!injected) {
      injected = true;
      ((AnswerInjector) ((c_2) e_2.a(this)).c()).inject((AnswerFragment) e_2.a(this));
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
    // Fails when the stored context's g_2.e result differs from the new activity, meaning this
    // instance was kept across activities.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
