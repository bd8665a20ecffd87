/*
 * Base class for TabPersonalOffersFragment that swaps in a component context and injects the
 * fragment through TabPersonalOffersInjector. It extends BaseScreenFragment, passing only a layout
 * and a screen name. On attach, the base attaches first, then the wrapper is created once from the
 * host context, then a single injection runs. getContext and the layout inflater both expose the
 * wrapper.
 */
package ua.com.eldera.shop.ui.notifications;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class TabPersonalOffersHiltFragment extends BaseScreenFragment {
  /**
   * Lazily created by initContext and reused on every later call.
   */
  private ContextWrapper componentContext;

  /**
   * Set together with the wrapper. It lets getContext return the wrapper once the host context is
   * null.
   */
  private boolean isHiltContext;

  private boolean injected = false;

  TabPersonalOffersHiltFragment(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  @Override
  public Context getContext() {
    // Before the first attach there is neither a host context nor a flag, so the result is null.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TabPersonalOffersInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTabPersonalOffers((TabPersonalOffersFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Keeps one wrapper per activity: reattaching under a different activity fails the check.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a component wrapper around it, so inflated views see the
    // fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
