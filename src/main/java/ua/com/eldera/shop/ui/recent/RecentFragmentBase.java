package ua.com.eldera.shop.ui.recent;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import N5.g_2;
import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for RecentFragment; injectOnce casts e_2.a(this) to that type before injecting.
 */
public abstract class RecentFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * The first call fixes the wrapper and hasParentContext; later calls are no-ops.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasParentContext = a_2.a(super.getContext());
    }
  }

  private boolean hasParentContext;

  @Override
  public Context getContext() {
    // Returns null only if no context exists now and none was recorded at setup.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  RecentFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void injectOnce() {
    // The flag is set before injecting, so injection happens at most once per instance.
    if (!injected) {
      injected = true;
      ((RecentFragmentInjector) ((c_2) e_2.a(this)).c()).inject((RecentFragment) e_2.a(this));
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
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return superLayoutInflater.cloneInContext(g_2.d(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when the fragment is attached to a different activity than the wrapper's.
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
