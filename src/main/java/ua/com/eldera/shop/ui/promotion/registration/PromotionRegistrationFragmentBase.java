package ua.com.eldera.shop.ui.promotion.registration;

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
 * Base for PromotionRegistrationFragment; injectOnce casts e_2.a(this) to that type before
 * injecting.
 */
public abstract class PromotionRegistrationFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Only the first call does anything: it fixes the wrapper and hasParentContext, and later calls
   * change neither.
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
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  PromotionRegistrationFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void injectOnce() {
    // The flag is set before inject runs, so a second attach, or an inject that throws, never
    // leads to another injection.
    if (!injected) {
      injected = true;
      ((PromotionRegistrationInjector) ((c_2) e_2.a(this)).c()).inject((PromotionRegistrationFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach(context) may call onAttach(Activity), which already injects; the null check
    // and flag then make these calls no-ops.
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
    // This passes on the first attach, or when the existing wrapper belongs to this same activity.
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
