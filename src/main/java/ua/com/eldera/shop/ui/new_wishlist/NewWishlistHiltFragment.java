package ua.com.eldera.shop.ui.new_wishlist;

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
 * Abstract base; the package-private constructor keeps subclasses inside this package.
 */
public abstract class NewWishlistHiltFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  NewWishlistHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Null only when no host context exists and none was cached; once isHiltContext is true, the
    // cache is returned after detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Both fields are filled once, from the host context at first use.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected) {
      // Set ahead of the call, so repeated attaches inject exactly once.
      injected = true;
      ((NewWishlistInjector) ((c_2) e_2.a(this)).c()).injectNewWishlist((NewWishlistFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds while nothing is cached; afterwards the attaching activity must match.
    d_2.d(componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone keeps the inflater from super as it was.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
