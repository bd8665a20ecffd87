package ua.com.eldera.shop.ui.more;

import N5.g_2;

import P5.c_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import P5.d_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Abstract base; only classes in this package can call the constructor.
 */
public abstract class MoreHiltFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  MoreHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Gives null only without a host context or cache; once isHiltContext is true, the cached
    // value is kept after detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Computed once, from whatever host context exists at first use.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected) {
      // Marked before the call, so attaching through either overload injects once.
      injected = true;
      ((MoreInjector) ((c_2) e_2.a(this)).c()).injectMore((MoreFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True on the first attach; any later attach must pass the same activity.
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
    // Inflation uses a clone, so the inflater from super is unchanged.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
