package ua.com.eldera.shop.ui.offer.tabcomments.attachments;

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

public abstract class FullSizeAttachmentHiltFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  FullSizeAttachmentHiltFragment(int layoutResID, int titleResId,
      String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Both fields are set together on the first call only; a later context never replaces the stored
   * one, even after reattachment.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), FullSizeAttachmentHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // usesFallbackContext is false until initContext runs, so a detached fragment returns null
    // before then.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // The flag goes up before inject, so only the first onAttach overload to run injects, and an
    // inject that throws is not attempted again.
    if (!injected) {
      injected = true;
      ((FullSizeAttachmentInjector) ((c_2) e_2.a(this)).c()).inject((FullSizeAttachmentFragment) e_2.a(this));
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
    // Passes on first attach or when g_2.e maps the stored context to this same activity;
    // reattaching to a different activity fails.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
