package ua.com.eldera.shop.ui.notifications;

import N5.g_2;

import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;
import P5.c_2;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Takes no title, unlike the view-model bases; the constructor is package-private.
 */
public abstract class TabPersonalOffersHiltFragment extends BaseScreenFragment {
  private ContextWrapper componentContext8;

  private boolean isHiltContext;

  private boolean injected15 = false;

  TabPersonalOffersHiltFragment(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  @Override
  public Context getContext() {
    // Null only with no host context and nothing cached; once isHiltContext is true, the cache is
    // returned after detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initContext();
    return componentContext8;
  }

  private void initContext() {
    // Filled once, from the host context present at first use.
    if (componentContext8 == null) {
      componentContext8 = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected15) {
      // Marked before injecting, so either attach overload injects once.
      injected15 = true;
      ((TabPersonalOffersInjector) ((c_2) e_2.a(this)).c()).injectTabPersonalOffers((TabPersonalOffersFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True while nothing is cached; afterwards the attaching activity must match.
    d_2.d(componentContext8 == null || g_2.e(componentContext8) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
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
    // Returning a clone leaves the inflater from super as it was.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
