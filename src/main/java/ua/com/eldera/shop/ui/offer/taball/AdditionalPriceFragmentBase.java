package ua.com.eldera.shop.ui.offer.taball;

import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the additional price screen. The context is cached once, and injection is guarded by
 * injected19.
 */
public abstract class AdditionalPriceFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext12;

  private boolean disableGetContext;

  private boolean injected19 = false;

  AdditionalPriceFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    // Later calls keep the first context, so onAttach(Activity) compares against it.
    if (componentContext12 == null) {
      componentContext12 = g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless the flag is set.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext12;
  }

  @Override
  protected void injectOnce() {
    // The flag is set first, so the two onAttach paths inject only once.
    if (!injected19) {
      injected19 = true;
      ((AdditionalPriceFragmentInjector) ((P5.c_2) P5.e_2.a(this)).c())
          .injectAdditionalPrice((AdditionalPriceFragment) P5.e_2.a(this));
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
    // The check runs before initContext, so on the first attach the field is still null and the
    // check passes.
    P5.d_2.d(
        componentContext12 == null
            || g_2.e(componentContext12) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
