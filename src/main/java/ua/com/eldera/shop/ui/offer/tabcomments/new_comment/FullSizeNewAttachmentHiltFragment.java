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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class FullSizeNewAttachmentHiltFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  FullSizeNewAttachmentHiltFragment(int layoutResID, Integer titleResId,
      String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Runs its body once: componentContext and usesFallbackContext come from the same first context
   * and are never refreshed, even after reattachment.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), FullSizeNewAttachmentHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // usesFallbackContext defaults to false, so a detached fragment gets null here until
    // initContext has run.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // The flag is set before inject, so repeat calls from either onAttach overload are no-ops, and
    // a failed inject is not retried.
    if (!injected) {
      injected = true;
      ((FullSizeNewAttachmentInjector) ((c_2) e_2.a(this)).c()).inject((FullSizeNewAttachmentFragment) e_2.a(this));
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
    // Passes on first attach or when g_2.e of the stored context equals this activity; reattaching
    // a retained instance to another activity fails.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
