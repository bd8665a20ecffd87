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

public abstract class AttachmentsHiltFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  AttachmentsHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Runs its body once: componentContext and usesFallbackContext are taken from the same first
   * context and not refreshed afterwards.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), AttachmentsHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // usesFallbackContext defaults to false, so until initContext runs a detached fragment returns
    // null.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // The flag is set before inject runs, so repeat calls from either onAttach overload do
    // nothing, and a failed inject is never retried.
    if (!injected) {
      injected = true;
      ((AttachmentsInjector) ((c_2) e_2.a(this)).c()).inject((AttachmentsFragment) e_2.a(this));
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
    // Holds on first attach or when g_2.e of the stored context is this activity; a retained
    // fragment moving to another activity fails.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
