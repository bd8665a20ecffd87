package ua.com.eldera.shop.ui.offer.tab_set;

import N5.g_2;

import P5.c_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base for the tab set screen. The same once-only context and injection pattern applies to both
 * onAttach overloads.
 */
public abstract class TabSetFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext11;

  private boolean disableGetContext;

  private boolean injected18 = false;

  TabSetFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    // The first non-null result is kept for the life of the fragment instance.
    if (componentContext11 == null) {
      componentContext11 = g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A null host with the flag unset yields null, so callers must handle a detached fragment.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext11;
  }

  @Override
  protected void injectOnce() {
    // Marked before injecting, so a repeat attach does not inject twice.
    if (!injected18) {
      injected18 = true;
      ((TabSetFragmentInjector) ((c_2) e_2.a(this)).c())
          .injectTabSet((TabSetFragment) e_2.a(this));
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
    P5.d_2.d(
        componentContext11 == null
            || g_2.e(componentContext11) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
