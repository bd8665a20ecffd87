/*
 * Base class for NotificationCenterFragment that wraps its context in a component context and
 * injects it through NotificationCenterInjector. Each attach path runs the base attach, builds the
 * wrapper from the host context if none exists, and injects if not yet done. getContext and the
 * layout inflater return wrapper-backed objects. A second attach to a different activity fails a
 * state check instead of reusing the old wrapper.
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

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class NotificationCenterHiltFragment extends BaseViewModelFragment {
  /**
   * Holds the wrapper for the whole lifetime of the fragment; this class only writes it while it
   * is null.
   */
  private ContextWrapper componentContext;

  /**
   * False until the wrapper is first built. Once true, getContext returns the wrapper even when
   * the host context is gone.
   */
  private boolean isHiltContext;

  private boolean injected = false;

  NotificationCenterHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Both conditions must hold for null. With the flag set, the wrapper is returned even after
    // detach.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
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
      ((NotificationCenterInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNotificationCenter((NotificationCenterFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Uses the activity found from the kept wrapper. A first attach skips the comparison because
    // the wrapper is still null.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // The base attach runs first because the wrapper below is built from super.getContext().
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone keeps the inflater's settings but uses a component wrapper as its context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
