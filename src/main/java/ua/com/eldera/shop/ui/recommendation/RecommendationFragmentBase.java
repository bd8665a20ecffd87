package ua.com.eldera.shop.ui.recommendation;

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
 * Base for RecommendationFragment; injectOnce casts e_2.a(this) to that type before injecting.
 */
public abstract class RecommendationFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Only the first call creates the wrapper and records hasParentContext.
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
    // Returns null only when there is no current context and no parent context was recorded.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  RecommendationFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void injectOnce() {
    // Marked before injecting, so nested or repeated attach calls inject once at most.
    if (!injected) {
      injected = true;
      ((RecommendationInjector) ((c_2) e_2.a(this)).c()).inject((RecommendationFragment) e_2.a(this));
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
    // This passes on the first attach, or when the wrapper already belongs to this activity.
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
