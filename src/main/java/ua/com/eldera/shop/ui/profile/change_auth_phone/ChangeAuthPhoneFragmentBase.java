/*
 * Provides the dependency-injection base for the change-auth-phone fragment that extends it. On
 * attach, either onAttach overload builds a context wrapper bound to the fragment's Hilt
 * component, then injects the concrete fragment through ChangeAuthPhoneFragmentInjector.
 * getContext and the layout inflater return wrapped contexts, so anything obtained through them
 * reaches that component. The wrapper is made once, and the injected flag keeps injection to a
 * single run per instance.
 */
package ua.com.eldera.shop.ui.profile.change_auth_phone;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ChangeAuthPhoneFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  /**
   * Package-private, so only classes in this package can extend it; the arguments go to
   * BaseViewModelFragment unchanged.
   */
  ChangeAuthPhoneFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Wraps the host context from the first call and keeps it afterwards.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Set only here, so a true flag always comes with a wrapper.
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Gives null when the host context is gone and the fix is not disabled.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set ahead of injection, so a second onAttach call injects nothing.
      injected = true;
      ((ChangeAuthPhoneFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ChangeAuthPhoneFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone gives inflated views the wrapped context and so the fragment's component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Throws if a kept wrapper from an earlier attach belongs to another activity.
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
