package ua.com.eldera.shop.ui.market.question;

import P5.c_2;
import P5.e_2;

import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import P5.d_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Abstract base; the package-private constructor limits subclasses to this package.
 */
public abstract class QuestionHiltFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  QuestionHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Returns null only with no host context and nothing cached; after isHiltContext becomes true,
    // the cached value survives detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    // Runs once; both fields come from the host context at first use.
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected) {
      // The flag flips before injecting, so repeated attach calls inject once.
      injected = true;
      ((QuestionInjector) ((c_2) e_2.a(this)).c()).injectQuestion((QuestionFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on the first attach, with nothing cached; a later one must use the same activity.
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
    // Returns a clone, leaving the inflater from super untouched.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
