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
 * Unlike the view-model bases, it takes no title; the constructor is package-private.
 */
public abstract class TabNotificationsHiltFragment extends BaseScreenFragment {
  private ContextWrapper componentContext7;

  private boolean isHiltContext;

  private boolean injected14 = false;

  TabNotificationsHiltFragment(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  @Override
  public Context getContext() {
    // Null only with no host context and no cache; a true isHiltContext keeps returning the cached
    // value after detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initContext();
    return componentContext7;
  }

  private void initContext() {
    // Computed once, from the host context available at first use.
    if (componentContext7 == null) {
      componentContext7 = g_2.b(super.getContext(), this);
      isHiltContext = a_2.a(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void injectOnce() {
    if (!injected14) {
      // Set before the call, so repeated attaches inject only once.
      injected14 = true;
      ((TabNotificationsInjector) ((c_2) e_2.a(this)).c()).injectTabNotifications((TabNotificationsFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on the first attach; later attaches must use the same activity.
    d_2.d(componentContext7 == null || g_2.e(componentContext7) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    // The clone keeps the inflater from super unchanged.
    return inflater.cloneInContext(g_2.d(inflater, this));
  }
}
