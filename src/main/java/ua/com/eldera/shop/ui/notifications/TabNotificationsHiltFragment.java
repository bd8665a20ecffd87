/*
 * Base class for TabNotificationsFragment that gives the fragment a component context wrapper and
 * injects it through TabNotificationsInjector. Unlike the view-model bases, it extends
 * BaseScreenFragment and takes no title. Attaching runs the base attach, then initContext, then
 * inject, and each of these steps guards against repeats. getContext and the layout inflater
 * supply the wrapper afterwards.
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

public abstract class TabNotificationsHiltFragment extends BaseScreenFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  /**
   * Makes inject a one-shot. It is set before the injector call, not after.
   */
  private boolean injected = false;

  TabNotificationsHiltFragment(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  @Override
  public Context getContext() {
    // Null only when there is no host context and no wrapper flag. In every other case the wrapper
    // is returned.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private void initContext() {
    if (componentContext == null) {
      // Needs a non-null host context, so callers run it after the base attach.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TabNotificationsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTabNotifications((TabNotificationsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A retained instance coming back under another activity fails here, because the wrapper was
    // built for the old one.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // The framework may also call onAttach(Activity) inside this super call, so the guarded
    // helpers can run twice without effect.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A clone bound to a component wrapper, so inflated views use the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
