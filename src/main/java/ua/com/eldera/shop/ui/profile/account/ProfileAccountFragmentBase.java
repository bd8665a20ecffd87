/*
 * Gives the account fragment that extends it its dependency-injection setup. Whichever onAttach
 * overload runs first wraps the host context in a wrapper bound to the fragment's Hilt component
 * and then injects the concrete fragment through ProfileAccountFragmentInjector. Both getContext
 * and the layout inflater return wrapped contexts, so anything resolved through them reaches that
 * component. The wrapper is created a single time and injection is guarded to run at most once.
 */
package ua.com.eldera.shop.ui.profile.account;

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

public abstract class ProfileAccountFragmentBase extends BaseViewModelFragment {
  /** Tracking for whether this Fragment has been injected. */
  private boolean injected = false;

  /** Component-aware wrapper around the host context, created on first use. */
  private ContextWrapper componentContext;

  /** When set, getContext() keeps returning the wrapper after the fragment's own context is gone. */
  private boolean contextChecked;

  ProfileAccountFragmentBase(int layoutRedId, int menuBarResId, String analyticsScreenName) {
    super(layoutRedId, menuBarResId, analyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // Wraps whatever host context exists on the first call; later calls reuse it.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Only assigned here, so a true value implies componentContext is non-null.
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null when detached and the fix is active, rather than a wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flipped before injecting, so repeated onAttach calls skip the injection.
      injected = true;
      ((ProfileAccountFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ProfileAccountFragment) UnsafeCasts.unsafeCast(this));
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
    // Inflation through the clone resolves through the fragment's component via the wrapper.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Throws if a wrapper kept from an earlier attach belongs to another activity.
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
