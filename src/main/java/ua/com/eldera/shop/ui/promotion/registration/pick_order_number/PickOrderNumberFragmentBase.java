package ua.com.eldera.shop.ui.promotion.registration.pick_order_number;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for PickOrderNumberFragment; injectOnce casts e_2.a(this) to that type before injecting.
 */
public abstract class PickOrderNumberFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Set up once: the wrapper and hasParentContext keep their first values for the life of this
   * instance.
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
    // Null only when both the current context and the recorded parent context are absent.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  PickOrderNumberFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void injectOnce() {
    // Marked before injecting, so repeated onAttach calls inject at most once, even if inject
    // throws.
    if (!injected) {
      injected = true;
      ((PickOrderNumberInjector) ((c_2) e_2.a(this)).c()).inject((PickOrderNumberFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Context setup comes before injection in both onAttach overloads.
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the context from g_2.d instead of the inflater's own.
    return superLayoutInflater.cloneInContext(g_2.d(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
